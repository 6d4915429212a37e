/*
 * Maps rows of the `User` table in a Room database to and from `User` objects. Writes go through
 * three prepared statements built once in the constructor: an INSERT OR REPLACE adapter, a
 * delete-by-entity adapter and a delete-by-id statement. Each write runs inside its own
 * transaction, which commits only if the statement finishes without throwing. Reads turn every
 * column of every row into a `User`, either at once (`getAllAccounts`) or lazily through an RxJava
 * `Single` (`getAllAccountsRx`). Booleans are stored as integers 0 or 1, and the two nullable
 * Boolean fields map to SQL NULL.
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

import com.hp.ronin.print.wander.data.User;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements `WanderUserDao` against one `RoomDatabase`. All statement objects hold that same
 * database and are reused for the life of this instance.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WanderUserDao_Impl implements WanderUserDao {
  // Database that every query, statement and transaction in this class runs against. The three
  // adapters below are bound to it too.
  private final RoomDatabase db;

  // Writes all fourteen `User` columns. Its `bind` fills placeholders 1 to 14 in the same order as
  // the column list in its SQL.
  private final EntityInsertionAdapter<User> insertionAdapterOfUser;

  // Deletes by the `id` column only, so the other fields of the passed `User` do not affect which
  // row is removed.
  private final EntityDeletionOrUpdateAdapter<User> deletionAdapterOfUser;

  // Reusable delete-by-id statement. `deleteAccount(String)` borrows it with `acquire` and must
  // hand it back with `release`.
  private final SharedSQLiteStatement preparedStmtOfDeleteAccount;

  // Only builds the statement objects around `db`. No query is run here.
  public WanderUserDao_Impl(RoomDatabase db) {
    this.db = db;
    this.insertionAdapterOfUser = new EntityInsertionAdapter<User>(db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that breaks a uniqueness constraint replaces the existing row
        // instead of making the insert fail. The column order here sets the meaning of bind
        // indexes 1 to 14.
        return "INSERT OR REPLACE INTO `User` (`id`,`user_key`,`first_name`,`last_name`,`account_id`,`email_address`,`allow_ppl_access`,`allow_guest_access`,`allow_mono`,`allow_color`,`allow_simplex`,`allow_duplex`,`isAdmin`,`terms_accepted`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Indexes are 1-based and follow the column list above. Each nullable String becomes SQL
      // NULL when the getter returns null.
      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        if (value.getWanderUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getWanderUserId());
        }
        if (value.getClientUserKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getClientUserKey());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLastName());
        }
        if (value.getAccountId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAccountId());
        }
        if (value.getEmailAddress() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEmailAddress());
        }
        // Nullable Boolean uses three states: null binds SQL NULL, true binds 1 and false binds 0.
        // For example, `getAllowPplAccess()` returning `Boolean.FALSE` binds 0 at index 7.
        final Integer _tmp;
        if (value.getAllowPplAccess() == null) {
          _tmp = null;
        } else {
          _tmp = value.getAllowPplAccess() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        final Integer _tmp_1;
        if (value.getAllowGuestAccess() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getAllowGuestAccess() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_1);
        }
        // The remaining six flags are bound without a null check, so each column always gets 0 or
        // 1.
        final int _tmp_2;
        _tmp_2 = value.getAllowMono() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getAllowColor() ? 1 : 0;
        stmt.bindLong(10, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.getAllowSimplex() ? 1 : 0;
        stmt.bindLong(11, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.getAllowDuplex() ? 1 : 0;
        stmt.bindLong(12, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isAdmin() ? 1 : 0;
        stmt.bindLong(13, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.isTermsAccepted() ? 1 : 0;
        stmt.bindLong(14, _tmp_7);
      }
    };
    this.deletionAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `User` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // A null id binds NULL, and `id = NULL` is never true in SQL, so such a `User` deletes no
        // row.
        if (value.getWanderUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getWanderUserId());
        }
      }
    };
    // Same SQL as the deletion adapter, but it takes a raw id string instead of a `User`.
    this.preparedStmtOfDeleteAccount = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM User WHERE id = ?";
        return _query;
      }
    };
  }

  // Returns the row ID from `insertAndReturnId`, which is the SQLite rowid of the written row. If
  // the insert throws, `endTransaction` runs without `setTransactionSuccessful`, so the
  // transaction rolls back and the exception propagates.
  @Override
  public long insertAccount(final User user) {
    // Room's check that rejects this blocking call when it is made inside a suspending
    // transaction. Each synchronous method here begins with it.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      final long _result = insertionAdapterOfUser.insertAndReturnId(user);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  // `handle` reports the number of rows deleted, but that count is discarded here. A `User` with
  // no matching id simply deletes nothing.
  @Override
  public void deleteAccount(final User user) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      deletionAdapterOfUser.handle(user);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  // Deletes every `User` in one transaction. If one delete throws, all earlier deletes in the call
  // roll back. An empty list commits a transaction that changed nothing.
  @Override
  public void deleteAccounts(final List<User> users) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      deletionAdapterOfUser.handleMultiple(users);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  // Binds the id before the transaction starts. The finally block ends the transaction first and
  // then returns the statement with `release`, so the statement goes back even when the delete
  // throws.
  @Override
  public void deleteAccount(final String id) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = preparedStmtOfDeleteAccount.acquire();
    if (id == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, id);
    }
    db.beginTransaction();
    try {
      // `executeUpdateDelete` returns the number of deleted rows, 0 when no id matched. The value
      // is ignored.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      preparedStmtOfDeleteAccount.release(_stmt);
    }
  }

  // Reads every row in one query. The `false` argument means no transaction is opened around it,
  // and the `null` means no cancellation signal. An empty table gives an empty list, never null.
  @Override
  public List<User> getAllAccounts() {
    final String _sql = "SELECT * FROM User";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Column positions are looked up by name once per query, and the lookup throws if a column
      // is missing. So the order of columns that `SELECT *` returns does not matter to the loop
      // below.
      final int _cursorIndexOfWanderUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfClientUserKey = CursorUtil.getColumnIndexOrThrow(_cursor, "user_key");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
      final int _cursorIndexOfEmailAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "email_address");
      final int _cursorIndexOfAllowPplAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_ppl_access");
      final int _cursorIndexOfAllowGuestAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_guest_access");
      final int _cursorIndexOfAllowMono = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_mono");
      final int _cursorIndexOfAllowColor = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_color");
      final int _cursorIndexOfAllowSimplex = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_simplex");
      final int _cursorIndexOfAllowDuplex = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_duplex");
      final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "isAdmin");
      final int _cursorIndexOfTermsAccepted = CursorUtil.getColumnIndexOrThrow(_cursor, "terms_accepted");
      // Sized to the cursor's row count, so adding the rows never grows the list.
      final List<User> _result = new ArrayList<User>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final User _item;
        final String _tmpWanderUserId;
        if (_cursor.isNull(_cursorIndexOfWanderUserId)) {
          _tmpWanderUserId = null;
        } else {
          _tmpWanderUserId = _cursor.getString(_cursorIndexOfWanderUserId);
        }
        // The id goes through the constructor. Every other field is set afterwards through
        // setters.
        _item = new User(_tmpWanderUserId);
        final String _tmpClientUserKey;
        if (_cursor.isNull(_cursorIndexOfClientUserKey)) {
          _tmpClientUserKey = null;
        } else {
          _tmpClientUserKey = _cursor.getString(_cursorIndexOfClientUserKey);
        }
        _item.setClientUserKey(_tmpClientUserKey);
        final String _tmpFirstName;
        if (_cursor.isNull(_cursorIndexOfFirstName)) {
          _tmpFirstName = null;
        } else {
          _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        }
        _item.setFirstName(_tmpFirstName);
        final String _tmpLastName;
        if (_cursor.isNull(_cursorIndexOfLastName)) {
          _tmpLastName = null;
        } else {
          _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        }
        _item.setLastName(_tmpLastName);
        final String _tmpAccountId;
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmpAccountId = null;
        } else {
          _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        }
        _item.setAccountId(_tmpAccountId);
        final String _tmpEmailAddress;
        if (_cursor.isNull(_cursorIndexOfEmailAddress)) {
          _tmpEmailAddress = null;
        } else {
          _tmpEmailAddress = _cursor.getString(_cursorIndexOfEmailAddress);
        }
        _item.setEmailAddress(_tmpEmailAddress);
        // Reverses the three-state encoding: NULL gives null, 0 gives false, and any other value
        // gives true. For example, a stored 2 reads back as `Boolean.TRUE`.
        final Boolean _tmpAllowPplAccess;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfAllowPplAccess)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfAllowPplAccess);
        }
        if (_tmp == null) {
          _tmpAllowPplAccess = null;
        } else {
          _tmpAllowPplAccess = _tmp != 0;
        }
        _item.setAllowPplAccess(_tmpAllowPplAccess);
        final Boolean _tmpAllowGuestAccess;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfAllowGuestAccess)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfAllowGuestAccess);
        }
        if (_tmp_1 == null) {
          _tmpAllowGuestAccess = null;
        } else {
          _tmpAllowGuestAccess = _tmp_1 != 0;
        }
        _item.setAllowGuestAccess(_tmpAllowGuestAccess);
        // These six flags are read without an `isNull` check, and any nonzero integer becomes
        // true.
        final boolean _tmpAllowMono;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfAllowMono);
        _tmpAllowMono = _tmp_2 != 0;
        _item.setAllowMono(_tmpAllowMono);
        final boolean _tmpAllowColor;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfAllowColor);
        _tmpAllowColor = _tmp_3 != 0;
        _item.setAllowColor(_tmpAllowColor);
        final boolean _tmpAllowSimplex;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfAllowSimplex);
        _tmpAllowSimplex = _tmp_4 != 0;
        _item.setAllowSimplex(_tmpAllowSimplex);
        final boolean _tmpAllowDuplex;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfAllowDuplex);
        _tmpAllowDuplex = _tmp_5 != 0;
        _item.setAllowDuplex(_tmpAllowDuplex);
        final boolean _tmpAdmin;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfAdmin);
        _tmpAdmin = _tmp_6 != 0;
        _item.setAdmin(_tmpAdmin);
        final boolean _tmpTermsAccepted;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfTermsAccepted);
        _tmpTermsAccepted = _tmp_7 != 0;
        _item.setTermsAccepted(_tmpTermsAccepted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The `RoomSQLiteQuery` is acquired once, when this method is called, but the query itself runs
  // each time the returned `Single` is subscribed. Every subscription therefore sees the table as
  // it is at that moment.
  @Override
  public Single<List<User>> getAllAccountsRx() {
    final String _sql = "SELECT * FROM User";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<User>>() {
      @Override
      public List<User> call() throws Exception {
        // Same mapping as `getAllAccounts`, but it runs on whichever thread subscribes to the
        // `Single`.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfWanderUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfClientUserKey = CursorUtil.getColumnIndexOrThrow(_cursor, "user_key");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
          final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
          final int _cursorIndexOfEmailAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "email_address");
          final int _cursorIndexOfAllowPplAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_ppl_access");
          final int _cursorIndexOfAllowGuestAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_guest_access");
          final int _cursorIndexOfAllowMono = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_mono");
          final int _cursorIndexOfAllowColor = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_color");
          final int _cursorIndexOfAllowSimplex = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_simplex");
          final int _cursorIndexOfAllowDuplex = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_duplex");
          final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "isAdmin");
          final int _cursorIndexOfTermsAccepted = CursorUtil.getColumnIndexOrThrow(_cursor, "terms_accepted");
          final List<User> _result = new ArrayList<User>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final User _item;
            final String _tmpWanderUserId;
            if (_cursor.isNull(_cursorIndexOfWanderUserId)) {
              _tmpWanderUserId = null;
            } else {
              _tmpWanderUserId = _cursor.getString(_cursorIndexOfWanderUserId);
            }
            _item = new User(_tmpWanderUserId);
            final String _tmpClientUserKey;
            if (_cursor.isNull(_cursorIndexOfClientUserKey)) {
              _tmpClientUserKey = null;
            } else {
              _tmpClientUserKey = _cursor.getString(_cursorIndexOfClientUserKey);
            }
            _item.setClientUserKey(_tmpClientUserKey);
            final String _tmpFirstName;
            if (_cursor.isNull(_cursorIndexOfFirstName)) {
              _tmpFirstName = null;
            } else {
              _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
            }
            _item.setFirstName(_tmpFirstName);
            final String _tmpLastName;
            if (_cursor.isNull(_cursorIndexOfLastName)) {
              _tmpLastName = null;
            } else {
              _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
            }
            _item.setLastName(_tmpLastName);
            final String _tmpAccountId;
            if (_cursor.isNull(_cursorIndexOfAccountId)) {
              _tmpAccountId = null;
            } else {
              _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
            }
            _item.setAccountId(_tmpAccountId);
            final String _tmpEmailAddress;
            if (_cursor.isNull(_cursorIndexOfEmailAddress)) {
              _tmpEmailAddress = null;
            } else {
              _tmpEmailAddress = _cursor.getString(_cursorIndexOfEmailAddress);
            }
            _item.setEmailAddress(_tmpEmailAddress);
            final Boolean _tmpAllowPplAccess;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfAllowPplAccess)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfAllowPplAccess);
            }
            if (_tmp == null) {
              _tmpAllowPplAccess = null;
            } else {
              _tmpAllowPplAccess = _tmp != 0;
            }
            _item.setAllowPplAccess(_tmpAllowPplAccess);
            final Boolean _tmpAllowGuestAccess;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfAllowGuestAccess)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfAllowGuestAccess);
            }
            if (_tmp_1 == null) {
              _tmpAllowGuestAccess = null;
            } else {
              _tmpAllowGuestAccess = _tmp_1 != 0;
            }
            _item.setAllowGuestAccess(_tmpAllowGuestAccess);
            final boolean _tmpAllowMono;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfAllowMono);
            _tmpAllowMono = _tmp_2 != 0;
            _item.setAllowMono(_tmpAllowMono);
            final boolean _tmpAllowColor;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfAllowColor);
            _tmpAllowColor = _tmp_3 != 0;
            _item.setAllowColor(_tmpAllowColor);
            final boolean _tmpAllowSimplex;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfAllowSimplex);
            _tmpAllowSimplex = _tmp_4 != 0;
            _item.setAllowSimplex(_tmpAllowSimplex);
            final boolean _tmpAllowDuplex;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfAllowDuplex);
            _tmpAllowDuplex = _tmp_5 != 0;
            _item.setAllowDuplex(_tmpAllowDuplex);
            final boolean _tmpAdmin;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfAdmin);
            _tmpAdmin = _tmp_6 != 0;
            _item.setAdmin(_tmpAdmin);
            final boolean _tmpTermsAccepted;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfTermsAccepted);
            _tmpTermsAccepted = _tmp_7 != 0;
            _item.setTermsAccepted(_tmpTermsAccepted);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here, because the statement has to stay usable for later
          // subscriptions.
          _cursor.close();
        }
      }

      // The shared statement goes back to the pool only when this `Callable` is garbage collected,
      // not when a subscription ends.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // No type converters are needed, because every Boolean conversion is done inline above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
