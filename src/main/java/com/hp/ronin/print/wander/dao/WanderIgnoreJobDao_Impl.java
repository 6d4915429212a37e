/*
 * Stores, prunes and looks up IgnoreJob rows, each a job uuid with a creation date. The
 * constructor builds the insert adapter and the shared delete statement once, both tied to __db,
 * and each write method runs its statement inside a transaction begun and ended on __db. get binds
 * its argument when called but runs the query only when the returned Single is subscribed. Dates
 * pass through the single TimestampConverter instance in both directions.
 */
package com.hp.ronin.print.wander.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.hp.ronin.print.wander.data.IgnoreJob;
import com.hp.ronin.print.wander.db.TimestampConverter;

import io.reactivex.Single;

import java.sql.Date;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO implementation for the IgnoreJob table. creation_date holds epoch milliseconds, written
 * and read through TimestampConverter.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WanderIgnoreJobDao_Impl implements WanderIgnoreJobDao {
  private final RoomDatabase __db;

  // Reused for every insert. With INSERT OR REPLACE, storing a job_uuid that is already present
  // overwrites its creation_date instead of failing.
  private final EntityInsertionAdapter<IgnoreJob> __insertionAdapterOfIgnoreJob;

  private final TimestampConverter __timestampConverter = new TimestampConverter();

  // Hands out one compiled statement at a time, so each acquire must be matched by a release, as
  // the finally block of removeOldJobs does.
  private final SharedSQLiteStatement __preparedStmtOfRemoveOldJobs;

  public WanderIgnoreJobDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIgnoreJob = new EntityInsertionAdapter<IgnoreJob>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `IgnoreJob` (`job_uuid`,`creation_date`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IgnoreJob value) {
        if (value.getJobUuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getJobUuid());
        }
        final Long _tmp;
        // When the converter yields null, column 2 is bound as NULL instead of the call failing
        // here.
        _tmp = __timestampConverter.toTimestamp(value.getCreationDate());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
      }
    };
    this.__preparedStmtOfRemoveOldJobs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM IgnoreJob WHERE creation_date < ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final IgnoreJob ij) {
    // Fails when called from inside a suspending transaction, where this blocking path must not
    // run.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfIgnoreJob.insertAndReturnId(ij);
      // If insertAndReturnId throws, this line is skipped and endTransaction in the finally block
      // rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // The date is compared as epoch milliseconds. Returns the number of rows deleted.
  @Override
  public int removeOldJobs(final Date date) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveOldJobs.acquire();
    int _argIndex = 1;
    final Long _tmp;
    _tmp = __timestampConverter.toTimestamp(date);
    // A null date binds NULL. creation_date < NULL is never true, so nothing is deleted and 0 is
    // returned. With 1000, a row at 999 ms is deleted and a row at 1000 ms is kept.
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The statement is released after endTransaction, in finally, so it goes back to the shared
      // slot whether or not the delete threw.
      __preparedStmtOfRemoveOldJobs.release(_stmt);
    }
  }

  // Emits the stored row, or fails with EmptyResultSetException when the job is not stored.
  @Override
  public Single<IgnoreJob> get(final String jobId) {
    final String _sql = "SELECT * FROM IgnoreJob WHERE job_uuid = ?";
    // The pooled query has one argument slot. It is released in the callable's finalize rather
    // than after the query, because the Single may be subscribed, and so run, more than once.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (jobId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, jobId);
    }
    // Nothing touches the database until subscription, and each subscription runs the query again.
    return RxRoom.createSingle(new Callable<IgnoreJob>() {
      @Override
      public IgnoreJob call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so the table's column order does not matter. A missing
          // column throws.
          final int _cursorIndexOfJobUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "job_uuid");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_date");
          final IgnoreJob _result;
          // Only the first row is read. job_uuid is the primary key, so at most one row can match.
          if(_cursor.moveToFirst()) {
            final String _tmpJobUuid;
            if (_cursor.isNull(_cursorIndexOfJobUuid)) {
              _tmpJobUuid = null;
            } else {
              _tmpJobUuid = _cursor.getString(_cursorIndexOfJobUuid);
            }
            final java.util.Date _tmpCreationDate;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreationDate);
            }
            final java.util.Date _tmp_1 = __timestampConverter.fromTimestamp(_tmp);
            // creationDate is not nullable, so a NULL cell cannot be mapped.
            if (_tmp_1 == null) {
              throw new IllegalStateException("Expected non-null java.util.Date, but it was null.");
            } else {
              _tmpCreationDate = _tmp_1;
            }
            // Both columns go through the constructor, since IgnoreJob takes them both there.
            _result = new IgnoreJob(_tmpJobUuid,_tmpCreationDate);
          } else {
            _result = null;
          }
          if (_result == null) {
            // The error message carries the SQL text, not the bound id.
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Closes the cursor on every path, including both throws above.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Runs only when the callable is garbage-collected, so the pooled query stays bound for as
        // long as the Single can still be subscribed.
        _statement.release();
      }
    });
  }

  // TimestampConverter is built here rather than provided, so the database is asked for none.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
