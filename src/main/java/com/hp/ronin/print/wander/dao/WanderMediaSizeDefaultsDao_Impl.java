/*
 * Stores, deletes and reads each user's default media size rows in MediaSizeDefaults. The
 * constructor builds an insert adapter, a delete-by-id adapter and two shared delete statements,
 * one for all rows and one for a single user's rows. Each write wraps its work in a transaction on
 * __db and returns only after that transaction is committed or rolled back. getMediaSizes queries
 * at call time and returns a plain list.
 */
package com.hp.ronin.print.wander.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.hp.ronin.print.wander.data.MediaSizeDefaults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO implementation for the MediaSizeDefaults table, the default media sizes of each user.
 * Every call blocks the calling thread.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WanderMediaSizeDefaultsDao_Impl implements WanderMediaSizeDefaultsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MediaSizeDefaults> __insertionAdapterOfMediaSizeDefaults;

  private final EntityDeletionOrUpdateAdapter<MediaSizeDefaults> __deletionAdapterOfMediaSizeDefaults;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllMediaSizes;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMediaSizes;

  public WanderMediaSizeDefaultsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // With OR REPLACE, a row whose id is already stored is replaced whole, is_default included.
    this.__insertionAdapterOfMediaSizeDefaults = new EntityInsertionAdapter<MediaSizeDefaults>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `MediaSizeDefaults` (`id`,`user_id`,`media_size`,`is_default`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MediaSizeDefaults value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserId());
        }
        if (value.getMediaSize() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMediaSize());
        }
        final int _tmp;
        // Stores the flag as 1 or 0, which getMediaSizes reads back as true and false.
        _tmp = value.isDefault() ? 1 : 0;
        stmt.bindLong(4, _tmp);
      }
    };
    this.__deletionAdapterOfMediaSizeDefaults = new EntityDeletionOrUpdateAdapter<MediaSizeDefaults>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `MediaSizeDefaults` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MediaSizeDefaults value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    // Deletes the defaults of every user, not only one user's.
    this.__preparedStmtOfDeleteAllMediaSizes = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MediaSizeDefaults ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMediaSizes = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MediaSizeDefaults WHERE user_id = ?";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insertMediaSizes(final List<MediaSizeDefaults> mediaSizeDefaults) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction covers the whole list, so a failure on any row rolls back all of them.
      final List<Long> _result = __insertionAdapterOfMediaSizeDefaults.insertAndReturnIdsList(mediaSizeDefaults);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes by id only. The other fields of each row passed are ignored.
  @Override
  public void deleteMediaSizes(final List<MediaSizeDefaults> mediaSizeDefaults) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs one DELETE per element, and ids that are not stored delete nothing.
      __deletionAdapterOfMediaSizeDefaults.handleMultiple(mediaSizeDefaults);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllMediaSizes() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllMediaSizes.acquire();
    __db.beginTransaction();
    try {
      // The count of deleted rows is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllMediaSizes.release(_stmt);
    }
  }

  // Shares its name with the list form but removes every row of one user. A null userId binds
  // NULL, which matches no row.
  @Override
  public void deleteMediaSizes(final String userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMediaSizes.acquire();
    int _argIndex = 1;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      // As in the other deletes, the row count is dropped and the statement is released in
      // finally.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMediaSizes.release(_stmt);
    }
  }

  @Override
  public List<MediaSizeDefaults> getMediaSizes(final String user) {
    final String _sql = "SELECT * FROM MediaSizeDefaults WHERE user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (user == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user);
    }
    // The query runs on the calling thread, straight after binding.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfMediaSize = CursorUtil.getColumnIndexOrThrow(_cursor, "media_size");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "is_default");
      // If no row matches the user, the list stays empty.
      final List<MediaSizeDefaults> _result = new ArrayList<MediaSizeDefaults>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MediaSizeDefaults _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmpMediaSize;
        if (_cursor.isNull(_cursorIndexOfMediaSize)) {
          _tmpMediaSize = null;
        } else {
          _tmpMediaSize = _cursor.getString(_cursorIndexOfMediaSize);
        }
        final boolean _tmpIsDefault;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDefault);
        // Any non-zero stored value, such as 1 or 2, reads as true, and only 0 reads as false.
        _tmpIsDefault = _tmp != 0;
        _item = new MediaSizeDefaults(_tmpId,_tmpUserId,_tmpMediaSize,_tmpIsDefault);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Releases the pooled query right after the synchronous read, since nothing can run the
      // query again.
      _statement.release();
    }
  }

  // This DAO uses no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
