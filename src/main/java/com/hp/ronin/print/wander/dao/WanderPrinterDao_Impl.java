/*
 * Stores, deletes and reads Printer records in a Room-managed SQLite table named Printer, mapping
 * each Printer property to one of sixteen columns. Writes go through three prepared statements
 * built once in the constructor and reused on every call: an insert-or-replace adapter, a
 * delete-by-entity adapter and a shared delete-by-id statement. Every write runs inside a database
 * transaction, so a multi-row delete either fully applies or fully rolls back. Reads come in two
 * forms: blocking calls that return a list directly, and RxJava Single sources whose query runs
 * only when a subscriber arrives. All read paths convert cursor rows to Printer objects with the
 * same column-by-column mapping.
 */
package com.hp.ronin.print.wander.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.hp.ronin.print.level2.Printer;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Unchecked and deprecation warnings are silenced for the whole class, which relies on raw Room
 * adapter types and deprecated Room entry points such as finalize-based statement release.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WanderPrinterDao_Impl implements WanderPrinterDao {
  // Database handle shared by every adapter, statement and query below. Transactions begun on it
  // must always be ended in a finally block, as each write method does.
  private final RoomDatabase __db;

  // Reusable insert statement for a whole Printer row. The adapter binds a Printer into the
  // statement's placeholders before each execution.
  private final EntityInsertionAdapter<Printer> __insertionAdapterOfPrinter;

  // Reusable delete statement keyed only on the id column. Both single-entity and list deletes go
  // through it.
  private final EntityDeletionOrUpdateAdapter<Printer> __deletionAdapterOfPrinter;

  // Shared prepared delete-by-id statement. A caller must acquire it before binding and release it
  // after use, so the compiled statement can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfDeletePrinter;

  // Builds all three write statements against the given database up front. No SQL runs here; each
  // query string is compiled lazily by Room the first time its adapter or statement is used.
  public WanderPrinterDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPrinter = new EntityInsertionAdapter<Printer>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a row that collides with an existing row on any unique or
        // primary-key constraint deletes that row and inserts this one, instead of failing. Column
        // order here fixes placeholder positions 1 to 16 used by bind below.
        return "INSERT OR REPLACE INTO `Printer` (`id`,`printer_uuid`,`info`,`model_name`,`name`,`printer_image`,`account_id`,`printer_url`,`printer_solutions`,`color_supported`,`duplex_supported`,`media_default`,`identify_actions`,`caps_update_time_ms`,`last_update_time_ms`,`usage_count`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Printer value) {
        // Each nullable string property is bound either as SQL NULL or as text. Placeholder
        // indexes must stay aligned with the column list in createQuery: index 1 is id, 2 is
        // printer_uuid, and so on up to 16 for usage_count.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getPrinterUuid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPrinterUuid());
        }
        if (value.getInfo() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getInfo());
        }
        if (value.getModelName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getModelName());
        }
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        if (value.getPrinterImage() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPrinterImage());
        }
        if (value.getAccountId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAccountId());
        }
        if (value.getPrinterUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPrinterUrl());
        }
        if (value.getPrinterSolutions() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPrinterSolutions());
        }
        // SQLite has no boolean type, so colorSupported is stored as an integer: true becomes 1
        // and false becomes 0. Reads turn any nonzero value back into true.
        final int _tmp;
        _tmp = value.getColorSupported() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        final int _tmp_1;
        // duplexSupported uses the same 1/0 encoding as color_supported, at placeholder 11.
        _tmp_1 = value.getDuplexSupported() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        if (value.getMediaDefault() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getMediaDefault());
        }
        if (value.getIdentifyActions() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getIdentifyActions());
        }
        // Numeric properties are primitives, so they are bound without a null check.
        // capsUpdateTime goes to the caps_update_time_ms column.
        stmt.bindLong(14, value.getCapsUpdateTime());
        stmt.bindLong(15, value.getLastUpdateTimeMs());
        stmt.bindLong(16, value.getUsageCount());
      }
    };
    this.__deletionAdapterOfPrinter = new EntityDeletionOrUpdateAdapter<Printer>(__db) {
      @Override
      public String createQuery() {
        // Deletes match on id only; every other property of the passed Printer is ignored.
        return "DELETE FROM `Printer` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Printer value) {
        // A null id binds SQL NULL, and `id = NULL` is never true in SQL, so a Printer without an
        // id deletes nothing.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    // Same delete-by-id SQL as the entity adapter, but driven by a raw id string. It is wrapped in
    // a SharedSQLiteStatement so repeated calls reuse one compiled statement instead of
    // recompiling.
    this.__preparedStmtOfDeletePrinter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Printer WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insertPrinter(final Printer printer) {
    // Room's guard against running this blocking call while a suspending transaction is active; it
    // runs before any transaction is opened.
    __db.assertNotSuspendingTransaction();
    // Begin, mark successful, then end in finally. If insertAndReturnId throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the write back.
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfPrinter.insertAndReturnId(printer);
      // Must come after the insert and before endTransaction; without it, endTransaction discards
      // the insert.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePrinter(final Printer printer) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity's id and executes the delete; the affected-row count it returns is
      // discarded.
      __deletionAdapterOfPrinter.handle(printer);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePrinter(final List<Printer> printers) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple reruns the same compiled delete once per list element, rebinding the id
      // each time.
      __deletionAdapterOfPrinter.handleMultiple(printers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePrinter(final String id) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement; it must be paired with the release in the
    // finally block below.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePrinter.acquire();
    int _argIndex = 1;
    // A null id binds NULL, which matches no row under `id = ?`, so the delete is a no-op.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of deleted rows, here 0 or more; the count is not
      // propagated to the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction, so the statement returns to the pool even when the
      // delete throws.
      __preparedStmtOfDeletePrinter.release(_stmt);
    }
  }

  @Override
  public Single<List<Printer>> getAllPrintersRx() {
    final String _sql = "SELECT * FROM Printer";
    // Acquired with zero bind arguments because the SQL has no placeholders. The same query object
    // is reused by every subscription of the returned Single.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<Printer>>() {
      @Override
      public List<Printer> call() throws Exception {
        // Runs the query without copying the cursor and without a cancellation signal. The false
        // and null arguments select those two options.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are resolved once per query by name rather than assumed.
          // getColumnIndexOrThrow fails the whole read if the table lacks any expected column.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPrinterUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "printer_uuid");
          final int _cursorIndexOfInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "info");
          final int _cursorIndexOfModelName = CursorUtil.getColumnIndexOrThrow(_cursor, "model_name");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPrinterImage = CursorUtil.getColumnIndexOrThrow(_cursor, "printer_image");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
          final int _cursorIndexOfPrinterUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "printer_url");
          final int _cursorIndexOfPrinterSolutions = CursorUtil.getColumnIndexOrThrow(_cursor, "printer_solutions");
          final int _cursorIndexOfColorSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "color_supported");
          final int _cursorIndexOfDuplexSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "duplex_supported");
          final int _cursorIndexOfMediaDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "media_default");
          final int _cursorIndexOfIdentifyActions = CursorUtil.getColumnIndexOrThrow(_cursor, "identify_actions");
          final int _cursorIndexOfCapsUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "caps_update_time_ms");
          final int _cursorIndexOfLastUpdateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_time_ms");
          final int _cursorIndexOfUsageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "usage_count");
          // The list is presized to the row count; for an empty table the loop never runs and an
          // empty list is returned.
          final List<Printer> _result = new ArrayList<Printer>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Printer _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            // id is passed through the Printer constructor, while every other column is applied
            // afterwards through setters. So constructor and setters must stay in step with the
            // Printer class.
            _item = new Printer(_tmpId);
            final String _tmpPrinterUuid;
            if (_cursor.isNull(_cursorIndexOfPrinterUuid)) {
              _tmpPrinterUuid = null;
            } else {
              _tmpPrinterUuid = _cursor.getString(_cursorIndexOfPrinterUuid);
            }
            _item.setPrinterUuid(_tmpPrinterUuid);
            final String _tmpInfo;
            if (_cursor.isNull(_cursorIndexOfInfo)) {
              _tmpInfo = null;
            } else {
              _tmpInfo = _cursor.getString(_cursorIndexOfInfo);
            }
            _item.setInfo(_tmpInfo);
            final String _tmpModelName;
            if (_cursor.isNull(_cursorIndexOfModelName)) {
              _tmpModelName = null;
            } else {
              _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
            }
            _item.setModelName(_tmpModelName);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item.setName(_tmpName);
            final String _tmpPrinterImage;
            if (_cursor.isNull(_cursorIndexOfPrinterImage)) {
              _tmpPrinterImage = null;
            } else {
              _tmpPrinterImage = _cursor.getString(_cursorIndexOfPrinterImage);
            }
            _item.setPrinterImage(_tmpPrinterImage);
            final String _tmpAccountId;
            if (_cursor.isNull(_cursorIndexOfAccountId)) {
              _tmpAccountId = null;
            } else {
              _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
            }
            _item.setAccountId(_tmpAccountId);
            final String _tmpPrinterUrl;
            if (_cursor.isNull(_cursorIndexOfPrinterUrl)) {
              _tmpPrinterUrl = null;
            } else {
              _tmpPrinterUrl = _cursor.getString(_cursorIndexOfPrinterUrl);
            }
            _item.setPrinterUrl(_tmpPrinterUrl);
            final String _tmpPrinterSolutions;
            if (_cursor.isNull(_cursorIndexOfPrinterSolutions)) {
              _tmpPrinterSolutions = null;
            } else {
              _tmpPrinterSolutions = _cursor.getString(_cursorIndexOfPrinterSolutions);
            }
            _item.setPrinterSolutions(_tmpPrinterSolutions);
            final boolean _tmpColorSupported;
            final int _tmp;
            // Decodes the stored integer as a boolean: any nonzero value is true. For example, 1
            // becomes true and 0 becomes false.
            _tmp = _cursor.getInt(_cursorIndexOfColorSupported);
            _tmpColorSupported = _tmp != 0;
            _item.setColorSupported(_tmpColorSupported);
            final boolean _tmpDuplexSupported;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDuplexSupported);
            _tmpDuplexSupported = _tmp_1 != 0;
            _item.setDuplexSupported(_tmpDuplexSupported);
            final String _tmpMediaDefault;
            if (_cursor.isNull(_cursorIndexOfMediaDefault)) {
              _tmpMediaDefault = null;
            } else {
              _tmpMediaDefault = _cursor.getString(_cursorIndexOfMediaDefault);
            }
            _item.setMediaDefault(_tmpMediaDefault);
            final String _tmpIdentifyActions;
            if (_cursor.isNull(_cursorIndexOfIdentifyActions)) {
              _tmpIdentifyActions = null;
            } else {
              _tmpIdentifyActions = _cursor.getString(_cursorIndexOfIdentifyActions);
            }
            _item.setIdentifyActions(_tmpIdentifyActions);
            final long _tmpCapsUpdateTime;
            // Long and int columns are read without isNull checks, unlike the string columns
            // above.
            _tmpCapsUpdateTime = _cursor.getLong(_cursorIndexOfCapsUpdateTime);
            _item.setCapsUpdateTime(_tmpCapsUpdateTime);
            final long _tmpLastUpdateTimeMs;
            _tmpLastUpdateTimeMs = _cursor.getLong(_cursorIndexOfLastUpdateTimeMs);
            _item.setLastUpdateTimeMs(_tmpLastUpdateTimeMs);
            final int _tmpUsageCount;
            _tmpUsageCount = _cursor.getInt(_cursorIndexOfUsageCount);
            _item.setUsageCount(_tmpUsageCount);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per call. The query object is kept alive for later
          // subscriptions and released in finalize instead.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<Printer> getAllPrinters() {
    final String _sql = "SELECT * FROM Printer";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The guard runs after the query is acquired but before it executes.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPrinterUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "printer_uuid");
      final int _cursorIndexOfInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "info");
      final int _cursorIndexOfModelName = CursorUtil.getColumnIndexOrThrow(_cursor, "model_name");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPrinterImage = CursorUtil.getColumnIndexOrThrow(_cursor, "printer_image");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
      final int _cursorIndexOfPrinterUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "printer_url");
      final int _cursorIndexOfPrinterSolutions = CursorUtil.getColumnIndexOrThrow(_cursor, "printer_solutions");
      final int _cursorIndexOfColorSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "color_supported");
      final int _cursorIndexOfDuplexSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "duplex_supported");
      final int _cursorIndexOfMediaDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "media_default");
      final int _cursorIndexOfIdentifyActions = CursorUtil.getColumnIndexOrThrow(_cursor, "identify_actions");
      final int _cursorIndexOfCapsUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "caps_update_time_ms");
      final int _cursorIndexOfLastUpdateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_time_ms");
      final int _cursorIndexOfUsageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "usage_count");
      // Presized list, same mapping as the Rx variant. An empty table gives an empty list.
      final List<Printer> _result = new ArrayList<Printer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Printer _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        // Printer is constructed from the nullable id, then filled column by column through
        // setters.
        _item = new Printer(_tmpId);
        final String _tmpPrinterUuid;
        if (_cursor.isNull(_cursorIndexOfPrinterUuid)) {
          _tmpPrinterUuid = null;
        } else {
          _tmpPrinterUuid = _cursor.getString(_cursorIndexOfPrinterUuid);
        }
        _item.setPrinterUuid(_tmpPrinterUuid);
        final String _tmpInfo;
        if (_cursor.isNull(_cursorIndexOfInfo)) {
          _tmpInfo = null;
        } else {
          _tmpInfo = _cursor.getString(_cursorIndexOfInfo);
        }
        _item.setInfo(_tmpInfo);
        final String _tmpModelName;
        if (_cursor.isNull(_cursorIndexOfModelName)) {
          _tmpModelName = null;
        } else {
          _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        }
        _item.setModelName(_tmpModelName);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpPrinterImage;
        if (_cursor.isNull(_cursorIndexOfPrinterImage)) {
          _tmpPrinterImage = null;
        } else {
          _tmpPrinterImage = _cursor.getString(_cursorIndexOfPrinterImage);
        }
        _item.setPrinterImage(_tmpPrinterImage);
        final String _tmpAccountId;
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmpAccountId = null;
        } else {
          _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        }
        _item.setAccountId(_tmpAccountId);
        final String _tmpPrinterUrl;
        if (_cursor.isNull(_cursorIndexOfPrinterUrl)) {
          _tmpPrinterUrl = null;
        } else {
          _tmpPrinterUrl = _cursor.getString(_cursorIndexOfPrinterUrl);
        }
        _item.setPrinterUrl(_tmpPrinterUrl);
        final String _tmpPrinterSolutions;
        if (_cursor.isNull(_cursorIndexOfPrinterSolutions)) {
          _tmpPrinterSolutions = null;
        } else {
          _tmpPrinterSolutions = _cursor.getString(_cursorIndexOfPrinterSolutions);
        }
        _item.setPrinterSolutions(_tmpPrinterSolutions);
        final boolean _tmpColorSupported;
        final int _tmp;
        // Same nonzero-is-true boolean decoding as on the write side, where true was stored as 1.
        _tmp = _cursor.getInt(_cursorIndexOfColorSupported);
        _tmpColorSupported = _tmp != 0;
        _item.setColorSupported(_tmpColorSupported);
        final boolean _tmpDuplexSupported;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDuplexSupported);
        _tmpDuplexSupported = _tmp_1 != 0;
        _item.setDuplexSupported(_tmpDuplexSupported);
        final String _tmpMediaDefault;
        if (_cursor.isNull(_cursorIndexOfMediaDefault)) {
          _tmpMediaDefault = null;
        } else {
          _tmpMediaDefault = _cursor.getString(_cursorIndexOfMediaDefault);
        }
        _item.setMediaDefault(_tmpMediaDefault);
        final String _tmpIdentifyActions;
        if (_cursor.isNull(_cursorIndexOfIdentifyActions)) {
          _tmpIdentifyActions = null;
        } else {
          _tmpIdentifyActions = _cursor.getString(_cursorIndexOfIdentifyActions);
        }
        _item.setIdentifyActions(_tmpIdentifyActions);
        final long _tmpCapsUpdateTime;
        _tmpCapsUpdateTime = _cursor.getLong(_cursorIndexOfCapsUpdateTime);
        _item.setCapsUpdateTime(_tmpCapsUpdateTime);
        final long _tmpLastUpdateTimeMs;
        _tmpLastUpdateTimeMs = _cursor.getLong(_cursorIndexOfLastUpdateTimeMs);
        _item.setLastUpdateTimeMs(_tmpLastUpdateTimeMs);
        final int _tmpUsageCount;
        _tmpUsageCount = _cursor.getInt(_cursorIndexOfUsageCount);
        _item.setUsageCount(_tmpUsageCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released here rather than in a finalizer because this query object is used exactly once.
      // The finally block guarantees release even when mapping throws.
      _statement.release();
    }
  }

  @Override
  public Single<Printer> getPrinterById(final String id) {
    final String _sql = "SELECT * FROM Printer WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL; `id = NULL` never matches, so the Single always fails with
    // EmptyResultSetException in that case.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    return RxRoom.createSingle(new Callable<Printer>() {
      @Override
      public Printer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPrinterUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "printer_uuid");
          final int _cursorIndexOfInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "info");
          final int _cursorIndexOfModelName = CursorUtil.getColumnIndexOrThrow(_cursor, "model_name");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPrinterImage = CursorUtil.getColumnIndexOrThrow(_cursor, "printer_image");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
          final int _cursorIndexOfPrinterUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "printer_url");
          final int _cursorIndexOfPrinterSolutions = CursorUtil.getColumnIndexOrThrow(_cursor, "printer_solutions");
          final int _cursorIndexOfColorSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "color_supported");
          final int _cursorIndexOfDuplexSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "duplex_supported");
          final int _cursorIndexOfMediaDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "media_default");
          final int _cursorIndexOfIdentifyActions = CursorUtil.getColumnIndexOrThrow(_cursor, "identify_actions");
          final int _cursorIndexOfCapsUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "caps_update_time_ms");
          final int _cursorIndexOfLastUpdateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_time_ms");
          final int _cursorIndexOfUsageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "usage_count");
          final Printer _result;
          // Only the first row is mapped. If several rows matched, the rest would be ignored.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            _result = new Printer(_tmpId);
            final String _tmpPrinterUuid;
            if (_cursor.isNull(_cursorIndexOfPrinterUuid)) {
              _tmpPrinterUuid = null;
            } else {
              _tmpPrinterUuid = _cursor.getString(_cursorIndexOfPrinterUuid);
            }
            _result.setPrinterUuid(_tmpPrinterUuid);
            final String _tmpInfo;
            if (_cursor.isNull(_cursorIndexOfInfo)) {
              _tmpInfo = null;
            } else {
              _tmpInfo = _cursor.getString(_cursorIndexOfInfo);
            }
            _result.setInfo(_tmpInfo);
            final String _tmpModelName;
            if (_cursor.isNull(_cursorIndexOfModelName)) {
              _tmpModelName = null;
            } else {
              _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
            }
            _result.setModelName(_tmpModelName);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _result.setName(_tmpName);
            final String _tmpPrinterImage;
            if (_cursor.isNull(_cursorIndexOfPrinterImage)) {
              _tmpPrinterImage = null;
            } else {
              _tmpPrinterImage = _cursor.getString(_cursorIndexOfPrinterImage);
            }
            _result.setPrinterImage(_tmpPrinterImage);
            final String _tmpAccountId;
            if (_cursor.isNull(_cursorIndexOfAccountId)) {
              _tmpAccountId = null;
            } else {
              _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
            }
            _result.setAccountId(_tmpAccountId);
            final String _tmpPrinterUrl;
            if (_cursor.isNull(_cursorIndexOfPrinterUrl)) {
              _tmpPrinterUrl = null;
            } else {
              _tmpPrinterUrl = _cursor.getString(_cursorIndexOfPrinterUrl);
            }
            _result.setPrinterUrl(_tmpPrinterUrl);
            final String _tmpPrinterSolutions;
            if (_cursor.isNull(_cursorIndexOfPrinterSolutions)) {
              _tmpPrinterSolutions = null;
            } else {
              _tmpPrinterSolutions = _cursor.getString(_cursorIndexOfPrinterSolutions);
            }
            _result.setPrinterSolutions(_tmpPrinterSolutions);
            final boolean _tmpColorSupported;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfColorSupported);
            _tmpColorSupported = _tmp != 0;
            _result.setColorSupported(_tmpColorSupported);
            final boolean _tmpDuplexSupported;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDuplexSupported);
            _tmpDuplexSupported = _tmp_1 != 0;
            _result.setDuplexSupported(_tmpDuplexSupported);
            final String _tmpMediaDefault;
            if (_cursor.isNull(_cursorIndexOfMediaDefault)) {
              _tmpMediaDefault = null;
            } else {
              _tmpMediaDefault = _cursor.getString(_cursorIndexOfMediaDefault);
            }
            _result.setMediaDefault(_tmpMediaDefault);
            final String _tmpIdentifyActions;
            if (_cursor.isNull(_cursorIndexOfIdentifyActions)) {
              _tmpIdentifyActions = null;
            } else {
              _tmpIdentifyActions = _cursor.getString(_cursorIndexOfIdentifyActions);
            }
            _result.setIdentifyActions(_tmpIdentifyActions);
            final long _tmpCapsUpdateTime;
            _tmpCapsUpdateTime = _cursor.getLong(_cursorIndexOfCapsUpdateTime);
            _result.setCapsUpdateTime(_tmpCapsUpdateTime);
            final long _tmpLastUpdateTimeMs;
            _tmpLastUpdateTimeMs = _cursor.getLong(_cursorIndexOfLastUpdateTimeMs);
            _result.setLastUpdateTimeMs(_tmpLastUpdateTimeMs);
            final int _tmpUsageCount;
            _tmpUsageCount = _cursor.getInt(_cursorIndexOfUsageCount);
            _result.setUsageCount(_tmpUsageCount);
          } else {
            _result = null;
          }
          // No matching row turns into an error rather than a null emission, because a Single
          // cannot emit null. For example, an id absent from the table makes subscribers receive
          // onError with this exception, and the message includes the SQL text.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // The cursor is closed on every path, including the empty-result throw above. The bound
          // query stays alive for resubscription until finalize.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<Printer> getPrinterByPrinterUuid(final String printerUuid) {
    final String _sql = "SELECT * FROM Printer WHERE printer_uuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null printerUuid binds NULL, which `printer_uuid = ?` never matches, so the Single then
    // always errors with EmptyResultSetException.
    if (printerUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, printerUuid);
    }
    return RxRoom.createSingle(new Callable<Printer>() {
      @Override
      public Printer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPrinterUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "printer_uuid");
          final int _cursorIndexOfInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "info");
          final int _cursorIndexOfModelName = CursorUtil.getColumnIndexOrThrow(_cursor, "model_name");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPrinterImage = CursorUtil.getColumnIndexOrThrow(_cursor, "printer_image");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
          final int _cursorIndexOfPrinterUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "printer_url");
          final int _cursorIndexOfPrinterSolutions = CursorUtil.getColumnIndexOrThrow(_cursor, "printer_solutions");
          final int _cursorIndexOfColorSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "color_supported");
          final int _cursorIndexOfDuplexSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "duplex_supported");
          final int _cursorIndexOfMediaDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "media_default");
          final int _cursorIndexOfIdentifyActions = CursorUtil.getColumnIndexOrThrow(_cursor, "identify_actions");
          final int _cursorIndexOfCapsUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "caps_update_time_ms");
          final int _cursorIndexOfLastUpdateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_time_ms");
          final int _cursorIndexOfUsageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "usage_count");
          final Printer _result;
          // The query has no ORDER BY, so if several rows share a printer_uuid, which one comes
          // first is unspecified in SQLite. Only that first row is mapped.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            _result = new Printer(_tmpId);
            final String _tmpPrinterUuid;
            if (_cursor.isNull(_cursorIndexOfPrinterUuid)) {
              _tmpPrinterUuid = null;
            } else {
              _tmpPrinterUuid = _cursor.getString(_cursorIndexOfPrinterUuid);
            }
            _result.setPrinterUuid(_tmpPrinterUuid);
            final String _tmpInfo;
            if (_cursor.isNull(_cursorIndexOfInfo)) {
              _tmpInfo = null;
            } else {
              _tmpInfo = _cursor.getString(_cursorIndexOfInfo);
            }
            _result.setInfo(_tmpInfo);
            final String _tmpModelName;
            if (_cursor.isNull(_cursorIndexOfModelName)) {
              _tmpModelName = null;
            } else {
              _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
            }
            _result.setModelName(_tmpModelName);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _result.setName(_tmpName);
            final String _tmpPrinterImage;
            if (_cursor.isNull(_cursorIndexOfPrinterImage)) {
              _tmpPrinterImage = null;
            } else {
              _tmpPrinterImage = _cursor.getString(_cursorIndexOfPrinterImage);
            }
            _result.setPrinterImage(_tmpPrinterImage);
            final String _tmpAccountId;
            if (_cursor.isNull(_cursorIndexOfAccountId)) {
              _tmpAccountId = null;
            } else {
              _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
            }
            _result.setAccountId(_tmpAccountId);
            final String _tmpPrinterUrl;
            if (_cursor.isNull(_cursorIndexOfPrinterUrl)) {
              _tmpPrinterUrl = null;
            } else {
              _tmpPrinterUrl = _cursor.getString(_cursorIndexOfPrinterUrl);
            }
            _result.setPrinterUrl(_tmpPrinterUrl);
            final String _tmpPrinterSolutions;
            if (_cursor.isNull(_cursorIndexOfPrinterSolutions)) {
              _tmpPrinterSolutions = null;
            } else {
              _tmpPrinterSolutions = _cursor.getString(_cursorIndexOfPrinterSolutions);
            }
            _result.setPrinterSolutions(_tmpPrinterSolutions);
            final boolean _tmpColorSupported;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfColorSupported);
            _tmpColorSupported = _tmp != 0;
            _result.setColorSupported(_tmpColorSupported);
            final boolean _tmpDuplexSupported;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDuplexSupported);
            _tmpDuplexSupported = _tmp_1 != 0;
            _result.setDuplexSupported(_tmpDuplexSupported);
            final String _tmpMediaDefault;
            if (_cursor.isNull(_cursorIndexOfMediaDefault)) {
              _tmpMediaDefault = null;
            } else {
              _tmpMediaDefault = _cursor.getString(_cursorIndexOfMediaDefault);
            }
            _result.setMediaDefault(_tmpMediaDefault);
            final String _tmpIdentifyActions;
            if (_cursor.isNull(_cursorIndexOfIdentifyActions)) {
              _tmpIdentifyActions = null;
            } else {
              _tmpIdentifyActions = _cursor.getString(_cursorIndexOfIdentifyActions);
            }
            _result.setIdentifyActions(_tmpIdentifyActions);
            final long _tmpCapsUpdateTime;
            _tmpCapsUpdateTime = _cursor.getLong(_cursorIndexOfCapsUpdateTime);
            _result.setCapsUpdateTime(_tmpCapsUpdateTime);
            final long _tmpLastUpdateTimeMs;
            _tmpLastUpdateTimeMs = _cursor.getLong(_cursorIndexOfLastUpdateTimeMs);
            _result.setLastUpdateTimeMs(_tmpLastUpdateTimeMs);
            final int _tmpUsageCount;
            _tmpUsageCount = _cursor.getInt(_cursorIndexOfUsageCount);
            _result.setUsageCount(_tmpUsageCount);
          } else {
            _result = null;
          }
          // An unmatched uuid is reported as EmptyResultSetException through the Single's error
          // channel, not as null.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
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

  // No type converters are needed because every mapped property is a String, boolean, long or int,
  // all of which bind and read natively in SQLite.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
