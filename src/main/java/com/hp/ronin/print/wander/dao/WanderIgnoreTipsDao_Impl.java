/*
 * Keeps the set of ignored tip ids in the IgnoreTip table: insert adds an id, delete removes one,
 * clear empties the table and get looks one up. The constructor prepares the insert adapter and
 * two shared delete statements once, all tied to __db. Each write runs inside its own transaction,
 * while get runs its query at once and hands the pooled query back before returning.
 */
package com.hp.ronin.print.wander.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.hp.ronin.print.wander.data.IgnoreTip;

import java.util.Collections;
import java.util.List;

/**
 * Room DAO implementation for the IgnoreTip table. Every call blocks the calling thread.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WanderIgnoreTipsDao_Impl implements WanderIgnoreTipsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<IgnoreTip> __insertionAdapterOfIgnoreTip;

  // Deletes by tip_id and clear each have their own shared statement, acquired and released around
  // a single call.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public WanderIgnoreTipsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIgnoreTip = new EntityInsertionAdapter<IgnoreTip>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE keeps a stored tip, and insertAndReturnId then returns -1.
        return "INSERT OR IGNORE INTO `IgnoreTip` (`tip_id`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IgnoreTip value) {
        if (value.getTip_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTip_id());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM IgnoreTip WHERE tip_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM IgnoreTip";
        return _query;
      }
    };
  }

  @Override
  public long insert(final IgnoreTip tip) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new rowid, or the value described at createQuery when the id is already
      // stored. The transaction is committed in both cases.
      final long _result = __insertionAdapterOfIgnoreTip.insertAndReturnId(tip);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // If the insert throws, setTransactionSuccessful is skipped and this rolls back.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String tip_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // A null tip_id binds NULL, and tip_id = NULL is never true, so nothing is deleted.
    if (tip_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, tip_id);
    }
    __db.beginTransaction();
    try {
      // The count of deleted rows is dropped, so deleting an id that is not stored is no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // Removes every row but keeps the table.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  // Returns null, not an error, when no row matches.
  @Override
  public IgnoreTip get(final String tip_id) {
    final String _sql = "SELECT * FROM IgnoreTip WHERE tip_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (tip_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tip_id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTipId = CursorUtil.getColumnIndexOrThrow(_cursor, "tip_id");
      final IgnoreTip _result;
      // Only the first row is read, since tip_id is the primary key.
      if(_cursor.moveToFirst()) {
        final String _tmpTip_id;
        if (_cursor.isNull(_cursorIndexOfTipId)) {
          _tmpTip_id = null;
        } else {
          _tmpTip_id = _cursor.getString(_cursorIndexOfTipId);
        }
        _result = new IgnoreTip(_tmpTip_id);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike the Single-returning DAOs, this releases the pooled query right after the one
      // synchronous read.
      _statement.release();
    }
  }

  // This DAO uses no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
