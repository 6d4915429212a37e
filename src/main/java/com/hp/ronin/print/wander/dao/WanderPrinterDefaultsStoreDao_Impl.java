/*
 * Keeps print defaults (color modes and sides) per user and print service. Writes and deletes are
 * blocking calls; reads come back through Rx Singles. The constructor prepares an
 * insert-or-replace adapter and two shared delete statements on one RoomDatabase. The write
 * methods run on the caller's thread inside their own transaction. The two reads bind their
 * arguments when the method is called and run the query each time the returned Single is
 * subscribed. All four columns are nullable strings, mapped onto the PrinterDefaultsStore
 * constructor in the order user_id, color_modes, sides, print_service_id.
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

import com.hp.ronin.print.wander.data.PrinterDefaultsStore;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO implementation for the PrinterDefaultsStore table, keyed by (user_id, print_service_id).
 * The media sizes of a PrinterDefaultsStore are not a column, so a row read here has none.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WanderPrinterDefaultsStoreDao_Impl implements WanderPrinterDefaultsStoreDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PrinterDefaultsStore> __insertionAdapterOfPrinterDefaultsStore;

  private final SharedSQLiteStatement __preparedStmtOfDeletePrinterDefaults;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPrinterDefaults;

  public WanderPrinterDefaultsStoreDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPrinterDefaultsStore = new EntityInsertionAdapter<PrinterDefaultsStore>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a stored row that clashes with this one on a primary key or unique
        // index is deleted and this row takes its place, so saving defaults again overwrites them
        // instead of failing.
        return "INSERT OR REPLACE INTO `PrinterDefaultsStore` (`user_id`,`color_modes`,`sides`,`print_service_id`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PrinterDefaultsStore value) {
        // Parameter numbers follow the column list in the query: 1 user_id, 2 color_modes, 3
        // sides, 4 print_service_id. Reordering only one side stores values in the wrong columns.
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
        if (value.getColorModes() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getColorModes());
        }
        if (value.getSides() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSides());
        }
        if (value.getPrintServiceId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPrintServiceId());
        }
      }
    };
    this.__preparedStmtOfDeletePrinterDefaults = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM PrinterDefaultsStore WHERE user_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllPrinterDefaults = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM PrinterDefaultsStore ";
        return _query;
      }
    };
  }

  @Override
  public long insertPrinterDefaults(final PrinterDefaultsStore printerDefaultsStore) {
    // Room's check that throws if this blocking call is made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The SQLite rowid of the inserted row; when an old row is replaced, this is the id of the
      // new row.
      final long _result = __insertionAdapterOfPrinterDefaultsStore.insertAndReturnId(printerDefaultsStore);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePrinterDefaults(final String userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePrinterDefaults.acquire();
    int _argIndex = 1;
    // A null userId binds NULL, and the comparison then matches no row. Otherwise every row of
    // that user is deleted, across all print services.
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      // The deleted-row count is discarded, so the caller cannot tell whether anything matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released in finally after the transaction ends, so a failed delete still
      // returns it for the next caller.
      __preparedStmtOfDeletePrinterDefaults.release(_stmt);
    }
  }

  @Override
  public void deleteAllPrinterDefaults() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPrinterDefaults.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllPrinterDefaults.release(_stmt);
    }
  }

  // Emits the first matching row, or fails with EmptyResultSetException when the user has none.
  @Override
  public Single<PrinterDefaultsStore> getPrinterDefaultsRx(final String user) {
    final String _sql = "SELECT * FROM PrinterDefaultsStore WHERE user_id = ?";
    // The 1 is the number of bind arguments and matches the single ? in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null user matches no row, so the Single fails with EmptyResultSetException instead of
    // emitting.
    if (user == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user);
    }
    return RxRoom.createSingle(new Callable<PrinterDefaultsStore>() {
      @Override
      public PrinterDefaultsStore call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfColorModes = CursorUtil.getColumnIndexOrThrow(_cursor, "color_modes");
          final int _cursorIndexOfSides = CursorUtil.getColumnIndexOrThrow(_cursor, "sides");
          final int _cursorIndexOfPrintServiceId = CursorUtil.getColumnIndexOrThrow(_cursor, "print_service_id");
          final PrinterDefaultsStore _result;
          // Only the first row is mapped. If a user has rows for several print services, the rest
          // are ignored, and because there is no ORDER BY, SQLite decides which row comes first.
          if(_cursor.moveToFirst()) {
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final String _tmpColorModes;
            if (_cursor.isNull(_cursorIndexOfColorModes)) {
              _tmpColorModes = null;
            } else {
              _tmpColorModes = _cursor.getString(_cursorIndexOfColorModes);
            }
            final String _tmpSides;
            if (_cursor.isNull(_cursorIndexOfSides)) {
              _tmpSides = null;
            } else {
              _tmpSides = _cursor.getString(_cursorIndexOfSides);
            }
            final String _tmpPrintServiceId;
            if (_cursor.isNull(_cursorIndexOfPrintServiceId)) {
              _tmpPrintServiceId = null;
            } else {
              _tmpPrintServiceId = _cursor.getString(_cursorIndexOfPrintServiceId);
            }
            _result = new PrinterDefaultsStore(_tmpUserId,_tmpColorModes,_tmpSides,_tmpPrintServiceId);
          } else {
            _result = null;
          }
          if (_result == null) {
            // The message holds the SQL text with its ? placeholder, not the user value.
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releasing the query in finalize ties it to garbage collection, not to the end of a
        // subscription, so the same Single can be subscribed again and rerun with the same bound
        // user.
        _statement.release();
      }
    });
  }

  // A list result never fails: no match emits an empty list.
  @Override
  public Single<List<PrinterDefaultsStore>> getPrinterDefaultsByPrintServiceIdRx(final String printServiceId,
      final String userId) {
    final String _sql = "SELECT * FROM PrinterDefaultsStore WHERE print_service_id = ? AND user_id = ?";
    // Two bind arguments, one for each ? in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (printServiceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, printServiceId);
    }
    // Positions follow the ? marks: print_service_id is first and user_id second. Swapping the
    // binds would look up the user id as a print service id.
    _argIndex = 2;
    // A null in either argument matches no row, so the Single emits an empty list.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    return RxRoom.createSingle(new Callable<List<PrinterDefaultsStore>>() {
      @Override
      public List<PrinterDefaultsStore> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfColorModes = CursorUtil.getColumnIndexOrThrow(_cursor, "color_modes");
          final int _cursorIndexOfSides = CursorUtil.getColumnIndexOrThrow(_cursor, "sides");
          final int _cursorIndexOfPrintServiceId = CursorUtil.getColumnIndexOrThrow(_cursor, "print_service_id");
          // The list is sized from the cursor's row count; no match gives an empty list.
          final List<PrinterDefaultsStore> _result = new ArrayList<PrinterDefaultsStore>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PrinterDefaultsStore _item;
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final String _tmpColorModes;
            if (_cursor.isNull(_cursorIndexOfColorModes)) {
              _tmpColorModes = null;
            } else {
              _tmpColorModes = _cursor.getString(_cursorIndexOfColorModes);
            }
            final String _tmpSides;
            if (_cursor.isNull(_cursorIndexOfSides)) {
              _tmpSides = null;
            } else {
              _tmpSides = _cursor.getString(_cursorIndexOfSides);
            }
            final String _tmpPrintServiceId;
            if (_cursor.isNull(_cursorIndexOfPrintServiceId)) {
              _tmpPrintServiceId = null;
            } else {
              _tmpPrintServiceId = _cursor.getString(_cursorIndexOfPrintServiceId);
            }
            _item = new PrinterDefaultsStore(_tmpUserId,_tmpColorModes,_tmpSides,_tmpPrintServiceId);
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

  // Every column is a String, so no type converter is listed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
