/*
 * Stores and reads NearbyPrinter rows, an id plus a printer uuid, behind an Rx interface. The
 * constructor builds one insertion adapter and two shared delete statements on the same
 * RoomDatabase, and each method wraps its work in a Callable that runs once per subscription.
 * Writes go through Single or Completable.fromCallable inside an explicit transaction. The two
 * reads build their query when the method is called and hand it to RxRoom.createSingle, which maps
 * the cursor to a list.
 */
package com.hp.ronin.print.wander.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.hp.ronin.print.level2.NearbyPrinter;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO implementation for the NearbyPrinter table. Every call returns an Rx type and touches
 * the database only when subscribed.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WanderNearbyPrinterDao_Impl implements WanderNearbyPrinterDao {
  // The database that all statements and transactions in this class are opened against.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<NearbyPrinter> __insertionAdapterOfNearbyPrinter;

  // Compiled once and reused: acquire hands the statement out and release returns it, so every use
  // must pair the two calls.
  private final SharedSQLiteStatement __preparedStmtOfDeleteNearbyPrinter;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllNearbyPrinters;

  public WanderNearbyPrinterDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNearbyPrinter = new EntityInsertionAdapter<NearbyPrinter>(__db) {
      @Override
      public String createQuery() {
        // id is AUTOINCREMENT: nullif turns an id of 0 into NULL, so SQLite assigns the next one.
        // A printer_uuid already stored clashes with its unique index and the row is skipped.
        return "INSERT OR IGNORE INTO `NearbyPrinter` (`id`,`printer_uuid`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NearbyPrinter value) {
        // getId is bound as a long, so an explicit id is kept as given: for example, id 7 is
        // stored as 7, and the insert is skipped if row 7 already exists.
        stmt.bindLong(1, value.getId());
        // A null uuid is bound as SQL NULL instead of failing the bind.
        if (value.getPrinterUuid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPrinterUuid());
        }
      }
    };
    this.__preparedStmtOfDeleteNearbyPrinter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM NearbyPrinter WHERE printer_uuid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllNearbyPrinters = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM NearbyPrinter";
        return _query;
      }
    };
  }

  // Emits the new row's id, or -1 when the uuid was already stored.
  @Override
  public Single<Long> insertNearbyPrinter(final NearbyPrinter printer) {
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // The transaction makes the insert atomic, and setTransactionSuccessful must come before
        // endTransaction; otherwise the insert is rolled back.
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfNearbyPrinter.insertAndReturnId(printer);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<Integer> deleteNearbyPrinter(final String uuid) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The shared statement is acquired per subscription and released after its transaction.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNearbyPrinter.acquire();
        int _argIndex = 1;
        // With a null uuid the WHERE compares against NULL, which SQL never treats as equal, so
        // nothing is deleted and the Single emits 0.
        if (uuid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, uuid);
        }
        __db.beginTransaction();
        try {
          // The number of deleted rows, which is 0 when the uuid is not stored.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          // The statement is released after endTransaction in the finally block, so it returns to
          // the pool even when the delete throws.
          __preparedStmtOfDeleteNearbyPrinter.release(_stmt);
        }
      }
    });
  }

  @Override
  public Completable deleteAllNearbyPrinters() {
    // Completable ignores the returned null, so the subscriber sees only completion or an error.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllNearbyPrinters.acquire();
        __db.beginTransaction();
        try {
          // The deleted-row count is not passed on to the subscriber.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllNearbyPrinters.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<List<NearbyPrinter>> getAllNearbyPrinters() {
    final String _sql = "SELECT * FROM NearbyPrinter";
    // The query is acquired when the method is called, not when the Single is subscribed. It is
    // given back only in finalize below, once the callable is garbage-collected.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<NearbyPrinter>>() {
      @Override
      public List<NearbyPrinter> call() throws Exception {
        // Each subscription reruns the query on the subscribing thread and sees the table's
        // current rows.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so a change in the table's column order is harmless,
          // and a missing column throws instead of reading the wrong one.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPrinterUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "printer_uuid");
          // The list is sized from the cursor's row count, so an empty table yields an empty list,
          // not an error.
          final List<NearbyPrinter> _result = new ArrayList<NearbyPrinter>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NearbyPrinter _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpPrinterUuid;
            if (_cursor.isNull(_cursorIndexOfPrinterUuid)) {
              _tmpPrinterUuid = null;
            } else {
              _tmpPrinterUuid = _cursor.getString(_cursorIndexOfPrinterUuid);
            }
            _item = new NearbyPrinter(_tmpId,_tmpPrinterUuid);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed in finally, so it is freed when mapping a row fails too.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // A single column is selected, so it is read by position rather than by name.
  @Override
  public Single<List<String>> getAllNearbyPrintersUUID() {
    final String _sql = "SELECT printer_uuid FROM NearbyPrinter";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Null uuids stay in the list as null entries, so the list size equals the row count.
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getString(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Every column read here is a long or a String, which SQLite handles directly, so no type
  // converter is listed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
