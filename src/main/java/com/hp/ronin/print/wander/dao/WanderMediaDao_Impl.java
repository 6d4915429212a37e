/*
 * Stores, deletes and reads the media sizes of each printer in MediaSize. The constructor builds
 * an insert adapter, a delete-by-id adapter and one shared delete statement, and each write runs
 * in a transaction on __db. deleteMediaSizes removes rows by their id, while deleteMediaSizesById
 * removes every row of one printer_id. getMediaSizesByPrinterId binds its argument when called but
 * queries only when the Single is subscribed.
 */
package com.hp.ronin.print.wander.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.hp.ronin.print.wander.data.MediaSize;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO implementation for the MediaSize table, the media sizes stored per printer id.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WanderMediaDao_Impl implements WanderMediaDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MediaSize> __insertionAdapterOfMediaSize;

  // Matches on the id primary key alone. The printer id and media name of each MediaSize passed
  // play no part in the delete.
  private final EntityDeletionOrUpdateAdapter<MediaSize> __deletionAdapterOfMediaSize;

  // Despite the ById in the method name, this statement matches printer_id and removes all sizes
  // of one printer.
  private final SharedSQLiteStatement __preparedStmtOfDeleteMediaSizesById;

  public WanderMediaDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMediaSize = new EntityInsertionAdapter<MediaSize>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE also resolves a clash on the unique (printer_id, media_name) index, so a size
        // stored again for the same printer replaces the older row.
        return "INSERT OR REPLACE INTO `MediaSize` (`id`,`printer_id`,`media_name`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MediaSize value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getPrinterId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPrinterId());
        }
        if (value.getMediaName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMediaName());
        }
      }
    };
    this.__deletionAdapterOfMediaSize = new EntityDeletionOrUpdateAdapter<MediaSize>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `MediaSize` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MediaSize value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteMediaSizesById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM  MediaSize WHERE printer_id = ?";
        return _query;
      }
    };
  }

  // All rows are written in one transaction. The ids come back in the order of the list.
  @Override
  public List<Long> insertMediaSizes(final List<MediaSize> mediaSizes) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows share one transaction, so if any row throws, every row of the list is rolled
      // back. An empty list writes nothing and returns an empty list.
      final List<Long> _result = __insertionAdapterOfMediaSize.insertAndReturnIdsList(mediaSizes);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMediaSizes(final List<MediaSize> mediaSizes) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the DELETE once per element. An id that is not stored deletes nothing, and the total
      // count that handleMultiple returns is dropped.
      __deletionAdapterOfMediaSize.handleMultiple(mediaSizes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMediaSizesById(final String printerUuid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMediaSizesById.acquire();
    int _argIndex = 1;
    // A null printerUuid binds NULL, and printer_id = NULL matches no row, so nothing is deleted.
    if (printerUuid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, printerUuid);
    }
    __db.beginTransaction();
    try {
      // The number of deleted rows is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMediaSizesById.release(_stmt);
    }
  }

  // Runs on each subscription. A printer with no stored sizes gives an empty list.
  @Override
  public Single<List<MediaSize>> getMediaSizesByPrinterId(final String printerUuid) {
    final String _sql = "SELECT * FROM MediaSize WHERE printer_id = ?";
    // Released in the callable's finalize, not after the query, because each subscription runs the
    // query again with this same binding.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (printerUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, printerUuid);
    }
    return RxRoom.createSingle(new Callable<List<MediaSize>>() {
      @Override
      public List<MediaSize> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, and a missing one throws before any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPrinterId = CursorUtil.getColumnIndexOrThrow(_cursor, "printer_id");
          final int _cursorIndexOfMediaName = CursorUtil.getColumnIndexOrThrow(_cursor, "media_name");
          // The list is sized from the row count up front.
          final List<MediaSize> _result = new ArrayList<MediaSize>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits each row once.
          while(_cursor.moveToNext()) {
            final MediaSize _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpPrinterId;
            if (_cursor.isNull(_cursorIndexOfPrinterId)) {
              _tmpPrinterId = null;
            } else {
              _tmpPrinterId = _cursor.getString(_cursorIndexOfPrinterId);
            }
            final String _tmpMediaName;
            if (_cursor.isNull(_cursorIndexOfMediaName)) {
              _tmpMediaName = null;
            } else {
              _tmpMediaName = _cursor.getString(_cursorIndexOfMediaName);
            }
            // Rows come in whatever order SQLite returns, because the query has no ORDER BY.
            _item = new MediaSize(_tmpId,_tmpPrinterId,_tmpMediaName);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even when mapping a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Runs only when the callable is garbage-collected, so the query stays bound while the
        // Single may still be subscribed.
        _statement.release();
      }
    });
  }

  // This DAO uses no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
