/*
 * Implements the Room database behind eight tables: User, Printer, NearbyPrinter, MediaSize,
 * PrinterDefaultsStore, MediaSizeDefaults, IgnoreJob and IgnoreTip. createOpenHelper wraps a
 * RoomOpenHelper whose delegate creates, drops, opens and validates this version-9 schema, and
 * hands it to the configured SupportSQLiteOpenHelper factory. createInvalidationTracker registers
 * the same eight tables so observers hear about writes to them. clearAllTables empties them all in
 * one transaction and then compacts the file. Each DAO accessor creates its DAO at most once per
 * database instance, sharing this object as the lock.
 */
package com.hp.ronin.print.wander;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.hp.ronin.print.wander.dao.WanderIgnoreJobDao;
import com.hp.ronin.print.wander.dao.WanderIgnoreJobDao_Impl;
import com.hp.ronin.print.wander.dao.WanderIgnoreTipsDao;
import com.hp.ronin.print.wander.dao.WanderIgnoreTipsDao_Impl;
import com.hp.ronin.print.wander.dao.WanderMediaDao;
import com.hp.ronin.print.wander.dao.WanderMediaDao_Impl;
import com.hp.ronin.print.wander.dao.WanderMediaSizeDefaultsDao;
import com.hp.ronin.print.wander.dao.WanderMediaSizeDefaultsDao_Impl;
import com.hp.ronin.print.wander.dao.WanderNearbyPrinterDao;
import com.hp.ronin.print.wander.dao.WanderNearbyPrinterDao_Impl;
import com.hp.ronin.print.wander.dao.WanderPrinterDao;
import com.hp.ronin.print.wander.dao.WanderPrinterDao_Impl;
import com.hp.ronin.print.wander.dao.WanderPrinterDefaultsStoreDao;
import com.hp.ronin.print.wander.dao.WanderPrinterDefaultsStoreDao_Impl;
import com.hp.ronin.print.wander.dao.WanderUserDao;
import com.hp.ronin.print.wander.dao.WanderUserDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WanderDatabase_Impl extends WanderDatabase {
  // Cached DAO for the accessor below, null until its first call; like the seven fields after it,
  // it is volatile so that the lock-free read in the accessor sees a fully constructed instance
  // published by another thread.
  private volatile WanderUserDao _wanderUserDao;

  private volatile WanderPrinterDao _wanderPrinterDao;

  private volatile WanderNearbyPrinterDao _wanderNearbyPrinterDao;

  private volatile WanderMediaDao _wanderMediaDao;

  private volatile WanderPrinterDefaultsStoreDao _wanderPrinterDefaultsStoreDao;

  private volatile WanderMediaSizeDefaultsDao _wanderMediaSizeDefaultsDao;

  private volatile WanderIgnoreJobDao _wanderIgnoreJobDao;

  private volatile WanderIgnoreTipsDao _wanderIgnoreTipsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 9 is passed to the delegate. The first trailing hash is compared with the row
    // in room_master_table on open, and a mismatch makes opening fail. The second hash is only
    // consulted for databases that have no room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(9) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The NOT NULL flags, affinities and primary key written here must agree column for column
        // with the expected TableInfo in onValidateSchema, or opening an existing file fails
        // validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`id` TEXT NOT NULL, `user_key` TEXT NOT NULL, `first_name` TEXT NOT NULL, `last_name` TEXT NOT NULL, `account_id` TEXT, `email_address` TEXT, `allow_ppl_access` INTEGER, `allow_guest_access` INTEGER, `allow_mono` INTEGER NOT NULL, `allow_color` INTEGER NOT NULL, `allow_simplex` INTEGER NOT NULL, `allow_duplex` INTEGER NOT NULL, `isAdmin` INTEGER NOT NULL, `terms_accepted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // This unique index duplicates the uniqueness already given by the primary key, but
        // validation expects it by name, so dropping it here alone would break onValidateSchema.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_User_id` ON `User` (`id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Printer` (`id` TEXT NOT NULL, `printer_uuid` TEXT, `info` TEXT, `model_name` TEXT, `name` TEXT, `printer_image` TEXT, `account_id` TEXT, `printer_url` TEXT, `printer_solutions` TEXT, `color_supported` INTEGER NOT NULL, `duplex_supported` INTEGER NOT NULL, `media_default` TEXT, `identify_actions` TEXT, `caps_update_time_ms` INTEGER NOT NULL, `last_update_time_ms` INTEGER NOT NULL, `usage_count` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The unique index spans id and the nullable printer_uuid, which has the same name, column
        // order and ASC ordering as the index checked in validation.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Printer_id_printer_uuid` ON `Printer` (`id`, `printer_uuid`)");
        // The id is assigned by SQLite on insert, and the unique index on printer_uuid allows only
        // one row per printer uuid; a second insert with the same uuid violates that index.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NearbyPrinter` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `printer_uuid` TEXT NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_NearbyPrinter_printer_uuid` ON `NearbyPrinter` (`printer_uuid`)");
        // Rows are keyed by a text id, while the unique index limits each printer to one row per
        // media_name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MediaSize` (`id` TEXT NOT NULL, `printer_id` TEXT NOT NULL, `media_name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_MediaSize_printer_id_media_name` ON `MediaSize` (`printer_id`, `media_name`)");
        // The composite primary key allows one defaults row for each pair of user_id and
        // print_service_id, with user_id as the first key column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PrinterDefaultsStore` (`user_id` TEXT NOT NULL, `color_modes` TEXT NOT NULL, `sides` TEXT NOT NULL, `print_service_id` TEXT NOT NULL, PRIMARY KEY(`user_id`, `print_service_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MediaSizeDefaults` (`id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `media_size` TEXT NOT NULL, `is_default` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The unique index on job_uuid repeats the primary key's uniqueness and is kept because
        // validation expects it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `IgnoreJob` (`job_uuid` TEXT NOT NULL, `creation_date` INTEGER NOT NULL, PRIMARY KEY(`job_uuid`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_IgnoreJob_job_uuid` ON `IgnoreJob` (`job_uuid`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `IgnoreTip` (`tip_id` TEXT NOT NULL, PRIMARY KEY(`tip_id`))");
        // room_master_table holds the schema identity hash in a single fixed row, which
        // RoomOpenHelper reads back on later opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE overwrites that single row on every create, and the value must equal
        // the identity hash given to the RoomOpenHelper constructor.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd3c1a0297bc7a2ed0c3cdfcac31fe92d')");
      }

      // Used on a destructive migration, where every table is dropped before the schema is
      // rebuilt; registered callbacks are told only after all eight drops have run.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `User`");
        _db.execSQL("DROP TABLE IF EXISTS `Printer`");
        _db.execSQL("DROP TABLE IF EXISTS `NearbyPrinter`");
        _db.execSQL("DROP TABLE IF EXISTS `MediaSize`");
        _db.execSQL("DROP TABLE IF EXISTS `PrinterDefaultsStore`");
        _db.execSQL("DROP TABLE IF EXISTS `MediaSizeDefaults`");
        _db.execSQL("DROP TABLE IF EXISTS `IgnoreJob`");
        _db.execSQL("DROP TABLE IF EXISTS `IgnoreTip`");
        // mCallbacks is null when no callbacks were registered, so the loop is skipped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs once, after createAllTables on a brand-new file, and passes the event to each
      // registered callback in registration order.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Order matters here: mDatabase must be set and the invalidation tracker bound to this
      // connection before callbacks run, so callback code can already query and be observed.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's FTS sync triggers before migration SQL runs, so they do not act on tables
        // that a migration alters.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing needs to happen after migrations, because onValidateSchema runs next and checks
      // the result.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Checks each table in a fixed order by building the expected TableInfo and comparing it
      // with what TableInfo.read finds in the file. The first mismatch returns a failure whose
      // message shows both forms, and Room turns that into an exception on open.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The map is sized for 14 entries, one per User column. Column arguments are name,
        // affinity, not-null flag, primary key position (0 for a non-key column, 1 for the first
        // key column), default value and origin.
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(14);
        _columnsUser.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("user_key", new TableInfo.Column("user_key", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("first_name", new TableInfo.Column("first_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("last_name", new TableInfo.Column("last_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("account_id", new TableInfo.Column("account_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("email_address", new TableInfo.Column("email_address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("allow_ppl_access", new TableInfo.Column("allow_ppl_access", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("allow_guest_access", new TableInfo.Column("allow_guest_access", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("allow_mono", new TableInfo.Column("allow_mono", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("allow_color", new TableInfo.Column("allow_color", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("allow_simplex", new TableInfo.Column("allow_simplex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("allow_duplex", new TableInfo.Column("allow_duplex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("isAdmin", new TableInfo.Column("isAdmin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("terms_accepted", new TableInfo.Column("terms_accepted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // An empty set is passed because the table has no foreign keys and TableInfo equality also
        // compares foreign keys.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(1);
        // Must mirror index_User_id from createAllTables: unique, on id, ascending.
        _indicesUser.add(new TableInfo.Index("index_User_id", true, Arrays.asList("id"), Arrays.asList("ASC")));
        final TableInfo _infoUser = new TableInfo("User", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableInfo _existingUser = TableInfo.read(_db, "User");
        // TableInfo.equals compares columns, foreign keys and indices. For example, a file where
        // first_name was nullable would differ on the not-null flag and fail here.
        if (! _infoUser.equals(_existingUser)) {
          // The message names the table and its entity class so that a schema mismatch can be
          // traced from the exception.
          return new RoomOpenHelper.ValidationResult(false, "User(com.hp.ronin.print.wander.data.User).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        // Printer has 16 columns, with only id in the primary key, and the check goes through the
        // same build-read-compare steps as User.
        final HashMap<String, TableInfo.Column> _columnsPrinter = new HashMap<String, TableInfo.Column>(16);
        _columnsPrinter.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrinter.put("printer_uuid", new TableInfo.Column("printer_uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrinter.put("info", new TableInfo.Column("info", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrinter.put("model_name", new TableInfo.Column("model_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrinter.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrinter.put("printer_image", new TableInfo.Column("printer_image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrinter.put("account_id", new TableInfo.Column("account_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrinter.put("printer_url", new TableInfo.Column("printer_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrinter.put("printer_solutions", new TableInfo.Column("printer_solutions", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrinter.put("color_supported", new TableInfo.Column("color_supported", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrinter.put("duplex_supported", new TableInfo.Column("duplex_supported", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrinter.put("media_default", new TableInfo.Column("media_default", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrinter.put("identify_actions", new TableInfo.Column("identify_actions", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrinter.put("caps_update_time_ms", new TableInfo.Column("caps_update_time_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrinter.put("last_update_time_ms", new TableInfo.Column("last_update_time_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrinter.put("usage_count", new TableInfo.Column("usage_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPrinter = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPrinter = new HashSet<TableInfo.Index>(1);
        // Index column order matters: a unique index on printer_uuid followed by id would not
        // equal this one.
        _indicesPrinter.add(new TableInfo.Index("index_Printer_id_printer_uuid", true, Arrays.asList("id", "printer_uuid"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoPrinter = new TableInfo("Printer", _columnsPrinter, _foreignKeysPrinter, _indicesPrinter);
        final TableInfo _existingPrinter = TableInfo.read(_db, "Printer");
        if (! _infoPrinter.equals(_existingPrinter)) {
          return new RoomOpenHelper.ValidationResult(false, "Printer(com.hp.ronin.print.level2.Printer).\n"
                  + " Expected:\n" + _infoPrinter + "\n"
                  + " Found:\n" + _existingPrinter);
        }
        // NearbyPrinter's id is an INTEGER primary key; the AUTOINCREMENT keyword is not part of
        // what TableInfo compares here.
        final HashMap<String, TableInfo.Column> _columnsNearbyPrinter = new HashMap<String, TableInfo.Column>(2);
        _columnsNearbyPrinter.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNearbyPrinter.put("printer_uuid", new TableInfo.Column("printer_uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNearbyPrinter = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNearbyPrinter = new HashSet<TableInfo.Index>(1);
        _indicesNearbyPrinter.add(new TableInfo.Index("index_NearbyPrinter_printer_uuid", true, Arrays.asList("printer_uuid"), Arrays.asList("ASC")));
        final TableInfo _infoNearbyPrinter = new TableInfo("NearbyPrinter", _columnsNearbyPrinter, _foreignKeysNearbyPrinter, _indicesNearbyPrinter);
        final TableInfo _existingNearbyPrinter = TableInfo.read(_db, "NearbyPrinter");
        if (! _infoNearbyPrinter.equals(_existingNearbyPrinter)) {
          return new RoomOpenHelper.ValidationResult(false, "NearbyPrinter(com.hp.ronin.print.level2.NearbyPrinter).\n"
                  + " Expected:\n" + _infoNearbyPrinter + "\n"
                  + " Found:\n" + _existingNearbyPrinter);
        }
        // MediaSize is checked together with its composite unique index on printer_id then
        // media_name.
        final HashMap<String, TableInfo.Column> _columnsMediaSize = new HashMap<String, TableInfo.Column>(3);
        _columnsMediaSize.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaSize.put("printer_id", new TableInfo.Column("printer_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaSize.put("media_name", new TableInfo.Column("media_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMediaSize = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMediaSize = new HashSet<TableInfo.Index>(1);
        _indicesMediaSize.add(new TableInfo.Index("index_MediaSize_printer_id_media_name", true, Arrays.asList("printer_id", "media_name"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoMediaSize = new TableInfo("MediaSize", _columnsMediaSize, _foreignKeysMediaSize, _indicesMediaSize);
        final TableInfo _existingMediaSize = TableInfo.read(_db, "MediaSize");
        if (! _infoMediaSize.equals(_existingMediaSize)) {
          return new RoomOpenHelper.ValidationResult(false, "MediaSize(com.hp.ronin.print.wander.data.MediaSize).\n"
                  + " Expected:\n" + _infoMediaSize + "\n"
                  + " Found:\n" + _existingMediaSize);
        }
        // PrinterDefaultsStore has a two-column key.
        final HashMap<String, TableInfo.Column> _columnsPrinterDefaultsStore = new HashMap<String, TableInfo.Column>(4);
        _columnsPrinterDefaultsStore.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrinterDefaultsStore.put("color_modes", new TableInfo.Column("color_modes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrinterDefaultsStore.put("sides", new TableInfo.Column("sides", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // print_service_id is key position 2 and user_id position 1, matching PRIMARY KEY(user_id,
        // print_service_id); swapping the order in either place fails validation.
        _columnsPrinterDefaultsStore.put("print_service_id", new TableInfo.Column("print_service_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPrinterDefaultsStore = new HashSet<TableInfo.ForeignKey>(0);
        // The set is empty because createAllTables creates no index for this table.
        final HashSet<TableInfo.Index> _indicesPrinterDefaultsStore = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPrinterDefaultsStore = new TableInfo("PrinterDefaultsStore", _columnsPrinterDefaultsStore, _foreignKeysPrinterDefaultsStore, _indicesPrinterDefaultsStore);
        final TableInfo _existingPrinterDefaultsStore = TableInfo.read(_db, "PrinterDefaultsStore");
        if (! _infoPrinterDefaultsStore.equals(_existingPrinterDefaultsStore)) {
          return new RoomOpenHelper.ValidationResult(false, "PrinterDefaultsStore(com.hp.ronin.print.wander.data.PrinterDefaultsStore).\n"
                  + " Expected:\n" + _infoPrinterDefaultsStore + "\n"
                  + " Found:\n" + _existingPrinterDefaultsStore);
        }
        // MediaSizeDefaults has only its text primary key and no extra index.
        final HashMap<String, TableInfo.Column> _columnsMediaSizeDefaults = new HashMap<String, TableInfo.Column>(4);
        _columnsMediaSizeDefaults.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaSizeDefaults.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaSizeDefaults.put("media_size", new TableInfo.Column("media_size", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaSizeDefaults.put("is_default", new TableInfo.Column("is_default", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMediaSizeDefaults = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMediaSizeDefaults = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMediaSizeDefaults = new TableInfo("MediaSizeDefaults", _columnsMediaSizeDefaults, _foreignKeysMediaSizeDefaults, _indicesMediaSizeDefaults);
        final TableInfo _existingMediaSizeDefaults = TableInfo.read(_db, "MediaSizeDefaults");
        if (! _infoMediaSizeDefaults.equals(_existingMediaSizeDefaults)) {
          return new RoomOpenHelper.ValidationResult(false, "MediaSizeDefaults(com.hp.ronin.print.wander.data.MediaSizeDefaults).\n"
                  + " Expected:\n" + _infoMediaSizeDefaults + "\n"
                  + " Found:\n" + _existingMediaSizeDefaults);
        }
        // IgnoreJob is checked with its unique job_uuid index, which createAllTables also creates.
        final HashMap<String, TableInfo.Column> _columnsIgnoreJob = new HashMap<String, TableInfo.Column>(2);
        _columnsIgnoreJob.put("job_uuid", new TableInfo.Column("job_uuid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIgnoreJob.put("creation_date", new TableInfo.Column("creation_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIgnoreJob = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIgnoreJob = new HashSet<TableInfo.Index>(1);
        _indicesIgnoreJob.add(new TableInfo.Index("index_IgnoreJob_job_uuid", true, Arrays.asList("job_uuid"), Arrays.asList("ASC")));
        final TableInfo _infoIgnoreJob = new TableInfo("IgnoreJob", _columnsIgnoreJob, _foreignKeysIgnoreJob, _indicesIgnoreJob);
        final TableInfo _existingIgnoreJob = TableInfo.read(_db, "IgnoreJob");
        if (! _infoIgnoreJob.equals(_existingIgnoreJob)) {
          return new RoomOpenHelper.ValidationResult(false, "IgnoreJob(com.hp.ronin.print.wander.data.IgnoreJob).\n"
                  + " Expected:\n" + _infoIgnoreJob + "\n"
                  + " Found:\n" + _existingIgnoreJob);
        }
        // IgnoreTip has a single primary key column and no index.
        final HashMap<String, TableInfo.Column> _columnsIgnoreTip = new HashMap<String, TableInfo.Column>(1);
        _columnsIgnoreTip.put("tip_id", new TableInfo.Column("tip_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIgnoreTip = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIgnoreTip = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoIgnoreTip = new TableInfo("IgnoreTip", _columnsIgnoreTip, _foreignKeysIgnoreTip, _indicesIgnoreTip);
        final TableInfo _existingIgnoreTip = TableInfo.read(_db, "IgnoreTip");
        if (! _infoIgnoreTip.equals(_existingIgnoreTip)) {
          return new RoomOpenHelper.ValidationResult(false, "IgnoreTip(com.hp.ronin.print.wander.data.IgnoreTip).\n"
                  + " Expected:\n" + _infoIgnoreTip + "\n"
                  + " Found:\n" + _existingIgnoreTip);
        }
        // Reached only when all eight tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "d3c1a0297bc7a2ed0c3cdfcac31fe92d", "4efd760118d1c83b72e50b796a53569e");
    // The context and database name come from the Room configuration; a null name gives an
    // in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration builds the helper; the file is opened, and the callback's
    // create, migrate and validate steps run, only when a database is first requested.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The shadow-table and view maps are empty because there are no FTS tables and no views. The
    // table list must name every table created above, or writes to a missing one will not notify
    // observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "User","Printer","NearbyPrinter","MediaSize","PrinterDefaultsStore","MediaSizeDefaults","IgnoreJob","IgnoreTip");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless main-thread queries were allowed for this
    // database.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes share one transaction, so if any fails, none of them take effect.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `User`");
      _db.execSQL("DELETE FROM `Printer`");
      _db.execSQL("DELETE FROM `NearbyPrinter`");
      _db.execSQL("DELETE FROM `MediaSize`");
      _db.execSQL("DELETE FROM `PrinterDefaultsStore`");
      _db.execSQL("DELETE FROM `MediaSizeDefaults`");
      _db.execSQL("DELETE FROM `IgnoreJob`");
      _db.execSQL("DELETE FROM `IgnoreTip`");
      super.setTransactionSuccessful();
    } finally {
      // Commits if setTransactionSuccessful was reached and rolls back otherwise; the cleanup
      // below runs in both cases.
      super.endTransaction();
      // A FULL checkpoint moves write-ahead-log content into the main file so the VACUUM that
      // follows can shrink it; the cursor is closed at once because only the side effect is
      // wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction is
      // still open on this connection, for example when clearAllTables is called inside another
      // transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Keys are DAO interfaces and values are the converter classes each DAO implementation
    // declares it needs; Room uses this map to check those converters against the ones supplied to
    // the builder.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(WanderUserDao.class, WanderUserDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WanderPrinterDao.class, WanderPrinterDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WanderNearbyPrinterDao.class, WanderNearbyPrinterDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WanderMediaDao.class, WanderMediaDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WanderPrinterDefaultsStoreDao.class, WanderPrinterDefaultsStoreDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WanderMediaSizeDefaultsDao.class, WanderMediaSizeDefaultsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WanderIgnoreJobDao.class, WanderIgnoreJobDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WanderIgnoreTipsDao.class, WanderIgnoreTipsDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Returns an empty set because no auto-migration specs are declared.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // Returns an empty list because no auto migrations are defined, so only migrations supplied
    // elsewhere can move older schemas to version 9.
    return Arrays.asList();
  }

  // Returns the WanderUserDao. The unlocked null check is the fast path once the DAO exists; the
  // second check inside synchronized(this) makes sure that threads racing on the first call still
  // create exactly one instance. The accessors below follow the same pattern with their own
  // fields.
  @Override
  public WanderUserDao wanderAccountDao() {
    if (_wanderUserDao != null) {
      return _wanderUserDao;
    } else {
      synchronized(this) {
        if(_wanderUserDao == null) {
          _wanderUserDao = new WanderUserDao_Impl(this);
        }
        return _wanderUserDao;
      }
    }
  }

  // Returns the single WanderPrinterDao for this database, creating it on first use.
  @Override
  public WanderPrinterDao wanderPrinterDao() {
    if (_wanderPrinterDao != null) {
      return _wanderPrinterDao;
    } else {
      synchronized(this) {
        if(_wanderPrinterDao == null) {
          _wanderPrinterDao = new WanderPrinterDao_Impl(this);
        }
        return _wanderPrinterDao;
      }
    }
  }

  // Returns the single WanderNearbyPrinterDao for this database, creating it on first use.
  @Override
  public WanderNearbyPrinterDao wanderNearbyPrinterDao() {
    if (_wanderNearbyPrinterDao != null) {
      return _wanderNearbyPrinterDao;
    } else {
      synchronized(this) {
        if(_wanderNearbyPrinterDao == null) {
          _wanderNearbyPrinterDao = new WanderNearbyPrinterDao_Impl(this);
        }
        return _wanderNearbyPrinterDao;
      }
    }
  }

  // Returns the single WanderMediaDao for this database, created on first use.
  @Override
  public WanderMediaDao wanderMediaDao() {
    if (_wanderMediaDao != null) {
      return _wanderMediaDao;
    } else {
      synchronized(this) {
        if(_wanderMediaDao == null) {
          _wanderMediaDao = new WanderMediaDao_Impl(this);
        }
        return _wanderMediaDao;
      }
    }
  }

  // Returns the single WanderPrinterDefaultsStoreDao for this database, created on first use.
  @Override
  public WanderPrinterDefaultsStoreDao wanderPrinterDefaultsStoreDao() {
    if (_wanderPrinterDefaultsStoreDao != null) {
      return _wanderPrinterDefaultsStoreDao;
    } else {
      synchronized(this) {
        if(_wanderPrinterDefaultsStoreDao == null) {
          _wanderPrinterDefaultsStoreDao = new WanderPrinterDefaultsStoreDao_Impl(this);
        }
        return _wanderPrinterDefaultsStoreDao;
      }
    }
  }

  // Returns the WanderMediaSizeDefaultsDao, not WanderMediaDao, created on first call and cached
  // afterwards.
  @Override
  public WanderMediaSizeDefaultsDao wanderMediaSizeDao() {
    if (_wanderMediaSizeDefaultsDao != null) {
      return _wanderMediaSizeDefaultsDao;
    } else {
      synchronized(this) {
        if(_wanderMediaSizeDefaultsDao == null) {
          _wanderMediaSizeDefaultsDao = new WanderMediaSizeDefaultsDao_Impl(this);
        }
        return _wanderMediaSizeDefaultsDao;
      }
    }
  }

  // Returns the single WanderIgnoreJobDao for this database, created on first use.
  @Override
  public WanderIgnoreJobDao wanderIgnoreJobsDao() {
    if (_wanderIgnoreJobDao != null) {
      return _wanderIgnoreJobDao;
    } else {
      synchronized(this) {
        if(_wanderIgnoreJobDao == null) {
          _wanderIgnoreJobDao = new WanderIgnoreJobDao_Impl(this);
        }
        return _wanderIgnoreJobDao;
      }
    }
  }

  // Returns the single WanderIgnoreTipsDao for this database, created on first use.
  @Override
  public WanderIgnoreTipsDao wanderIgnoreTipsDao() {
    if (_wanderIgnoreTipsDao != null) {
      return _wanderIgnoreTipsDao;
    } else {
      synchronized(this) {
        if(_wanderIgnoreTipsDao == null) {
          _wanderIgnoreTipsDao = new WanderIgnoreTipsDao_Impl(this);
        }
        return _wanderIgnoreTipsDao;
      }
    }
  }
}
