/*
 * Implements the abstract database by giving Room an open helper, an invalidation tracker over the
 * five tables, a bulk clear and a lazily created UserInfoDao. Room calls createOpenHelper while
 * building the database. The RoomOpenHelper delegate then runs createAllTables on a new file, runs
 * dropAllTables and createAllTables under the destructive fallback, or checks the result of
 * migrations in validateMigration. onOpen stores the opened database and starts invalidation
 * tracking before any user callbacks run. The SQL in createAllTables, the expected TableInfo in
 * validateMigration and the hash written to room_master_table describe the same schema and must
 * change together.
 */
package com.rensafen.android.operation.dal.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RensafenDatabase_Impl extends RensafenDatabase {
  // The field is volatile so the unlocked read in userDao sees a fully built DAO once another
  // thread has published it.
  private volatile UserInfoDao _userInfoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 6 passed to the delegate must match the version in the @Database annotation on
    // RensafenDatabase. The first hash string after the delegate must equal the one that
    // createAllTables inserts into room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Only id and expires_in are NOT NULL here, so every other UserInfo column may be stored
        // as null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT, `email` TEXT, `name` TEXT, `phone_number` TEXT, `password` TEXT, `employee_id` TEXT, `access_token` TEXT, `expires_in` INTEGER NOT NULL, `role` TEXT, `expiry_date` TEXT, `appVersion` TEXT, `warehouse_id` TEXT, `warehouse_region_id` TEXT, `warehouse_code` TEXT, `warehouse_name` TEXT, `warehouse_is_mobile` INTEGER, `warehouse_status` INTEGER, `warehouse_created_at` TEXT, `warehouse_updated_at` TEXT, `region_id` TEXT, `city_id` TEXT, `activation_id` TEXT, `region_code` TEXT, `region_name` TEXT, `region_status` INTEGER, `region_created_at` TEXT, `region_updated_at` TEXT, `currency_id` TEXT, `currency_name` TEXT)");
        // A second row with the same non-null user_id breaks this index, and the DAO's REPLACE
        // inserts resolve that by deleting the existing row first. SQLite still allows any number
        // of rows whose user_id is NULL.
        _db.execSQL("CREATE UNIQUE INDEX `index_UserInfo_user_id` ON `UserInfo` (`user_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Warehouses` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `warehouse_id` TEXT, `region_id` TEXT, `code` TEXT, `name` TEXT, `warehouse_is_mobile` INTEGER, `status` INTEGER, `created_at` TEXT, `updated_at` TEXT)");
        // Warehouses, Locations and Regions follow the same pattern: uniqueness is enforced on
        // their own id column, not on the autoincrement id.
        _db.execSQL("CREATE UNIQUE INDEX `index_Warehouses_warehouse_id` ON `Warehouses` (`warehouse_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Locations` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT, `location_id` TEXT, `region_id` TEXT, `code` TEXT, `name` TEXT, `status` INTEGER, `created_at` TEXT, `updated_at` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX `index_Locations_location_id` ON `Locations` (`location_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Regions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `region_id` TEXT, `city_id` TEXT, `activation_id` TEXT, `code` TEXT, `name` TEXT, `status` INTEGER, `created_at` TEXT, `updated_at` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX `index_Regions_region_id` ON `Regions` (`region_id`)");
        // In Tracker every column except timeStamp is NOT NULL, so an insert with a null numeric
        // value fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Tracker` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `confidence` INTEGER NOT NULL, `longitude` REAL NOT NULL, `latitude` REAL NOT NULL, `timeStamp` TEXT)");
        // validateMigration expects this index by name, so it has to stay even though id is
        // already the primary key.
        _db.execSQL("CREATE UNIQUE INDEX `index_Tracker_id` ON `Tracker` (`id`)");
        // The master table is written last, so the hash it records matches the tables created
        // above. OR REPLACE overwrites the single fixed-id row, so running creation again leaves
        // only one hash row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e891120c4cea4ced171126f8f4ce5205\")");
      }

      // This runs under the destructive fallback. Dropping each table also drops its indexes, and
      // room_master_table is left for createAllTables to overwrite.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `UserInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `Warehouses`");
        _db.execSQL("DROP TABLE IF EXISTS `Locations`");
        _db.execSQL("DROP TABLE IF EXISTS `Regions`");
        _db.execSQL("DROP TABLE IF EXISTS `Tracker`");
      }

      // The null check covers a builder that registered no callbacks, as in RensafenDatabase.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned and invalidation tracking is set up on this connection before user
        // callbacks run, so a callback that queries or writes already works against a tracked
        // database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // For each table, the method builds the expected TableInfo from the entity definition, reads
      // the actual one from the file with TableInfo.read, and throws on the first mismatch; tables
      // after a failing one are not checked. The Column arguments are name, declared type, NOT
      // NULL, and position in the primary key (0 means not part of it). For example, id as
      // ("INTEGER", true, 1) is a NOT NULL column that is the first primary-key column.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The initial capacity of 30 equals the number of UserInfo columns put below.
        final HashMap<String, TableInfo.Column> _columnsUserInfo = new HashMap<String, TableInfo.Column>(30);
        _columnsUserInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsUserInfo.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0));
        _columnsUserInfo.put("email", new TableInfo.Column("email", "TEXT", false, 0));
        _columnsUserInfo.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsUserInfo.put("phone_number", new TableInfo.Column("phone_number", "TEXT", false, 0));
        _columnsUserInfo.put("password", new TableInfo.Column("password", "TEXT", false, 0));
        _columnsUserInfo.put("employee_id", new TableInfo.Column("employee_id", "TEXT", false, 0));
        _columnsUserInfo.put("access_token", new TableInfo.Column("access_token", "TEXT", false, 0));
        // expires_in is the one UserInfo column besides id that is marked NOT NULL, matching its
        // NOT NULL declaration in createAllTables.
        _columnsUserInfo.put("expires_in", new TableInfo.Column("expires_in", "INTEGER", true, 0));
        _columnsUserInfo.put("role", new TableInfo.Column("role", "TEXT", false, 0));
        _columnsUserInfo.put("expiry_date", new TableInfo.Column("expiry_date", "TEXT", false, 0));
        _columnsUserInfo.put("appVersion", new TableInfo.Column("appVersion", "TEXT", false, 0));
        _columnsUserInfo.put("warehouse_id", new TableInfo.Column("warehouse_id", "TEXT", false, 0));
        _columnsUserInfo.put("warehouse_region_id", new TableInfo.Column("warehouse_region_id", "TEXT", false, 0));
        _columnsUserInfo.put("warehouse_code", new TableInfo.Column("warehouse_code", "TEXT", false, 0));
        _columnsUserInfo.put("warehouse_name", new TableInfo.Column("warehouse_name", "TEXT", false, 0));
        _columnsUserInfo.put("warehouse_is_mobile", new TableInfo.Column("warehouse_is_mobile", "INTEGER", false, 0));
        _columnsUserInfo.put("warehouse_status", new TableInfo.Column("warehouse_status", "INTEGER", false, 0));
        _columnsUserInfo.put("warehouse_created_at", new TableInfo.Column("warehouse_created_at", "TEXT", false, 0));
        _columnsUserInfo.put("warehouse_updated_at", new TableInfo.Column("warehouse_updated_at", "TEXT", false, 0));
        _columnsUserInfo.put("region_id", new TableInfo.Column("region_id", "TEXT", false, 0));
        _columnsUserInfo.put("city_id", new TableInfo.Column("city_id", "TEXT", false, 0));
        _columnsUserInfo.put("activation_id", new TableInfo.Column("activation_id", "TEXT", false, 0));
        _columnsUserInfo.put("region_code", new TableInfo.Column("region_code", "TEXT", false, 0));
        _columnsUserInfo.put("region_name", new TableInfo.Column("region_name", "TEXT", false, 0));
        _columnsUserInfo.put("region_status", new TableInfo.Column("region_status", "INTEGER", false, 0));
        _columnsUserInfo.put("region_created_at", new TableInfo.Column("region_created_at", "TEXT", false, 0));
        _columnsUserInfo.put("region_updated_at", new TableInfo.Column("region_updated_at", "TEXT", false, 0));
        _columnsUserInfo.put("currency_id", new TableInfo.Column("currency_id", "TEXT", false, 0));
        _columnsUserInfo.put("currency_name", new TableInfo.Column("currency_name", "TEXT", false, 0));
        // The empty foreign-key set is still part of the comparison, so a migration that adds a
        // foreign key to UserInfo fails this check.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserInfo = new HashSet<TableInfo.Index>(1);
        _indicesUserInfo.add(new TableInfo.Index("index_UserInfo_user_id", true, Arrays.asList("user_id")));
        final TableInfo _infoUserInfo = new TableInfo("UserInfo", _columnsUserInfo, _foreignKeysUserInfo, _indicesUserInfo);
        // If a migration left, for example, expires_in as a nullable column, the two TableInfo
        // objects differ. The exception message then prints the expected and found descriptions
        // side by side.
        final TableInfo _existingUserInfo = TableInfo.read(_db, "UserInfo");
        if (! _infoUserInfo.equals(_existingUserInfo)) {
          throw new IllegalStateException("Migration didn't properly handle UserInfo(com.rensafen.android.operation.models.entities.UserInfo).\n"
                  + " Expected:\n" + _infoUserInfo + "\n"
                  + " Found:\n" + _existingUserInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsWarehouses = new HashMap<String, TableInfo.Column>(9);
        _columnsWarehouses.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsWarehouses.put("warehouse_id", new TableInfo.Column("warehouse_id", "TEXT", false, 0));
        _columnsWarehouses.put("region_id", new TableInfo.Column("region_id", "TEXT", false, 0));
        _columnsWarehouses.put("code", new TableInfo.Column("code", "TEXT", false, 0));
        _columnsWarehouses.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsWarehouses.put("warehouse_is_mobile", new TableInfo.Column("warehouse_is_mobile", "INTEGER", false, 0));
        _columnsWarehouses.put("status", new TableInfo.Column("status", "INTEGER", false, 0));
        _columnsWarehouses.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0));
        _columnsWarehouses.put("updated_at", new TableInfo.Column("updated_at", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWarehouses = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWarehouses = new HashSet<TableInfo.Index>(1);
        _indicesWarehouses.add(new TableInfo.Index("index_Warehouses_warehouse_id", true, Arrays.asList("warehouse_id")));
        final TableInfo _infoWarehouses = new TableInfo("Warehouses", _columnsWarehouses, _foreignKeysWarehouses, _indicesWarehouses);
        final TableInfo _existingWarehouses = TableInfo.read(_db, "Warehouses");
        if (! _infoWarehouses.equals(_existingWarehouses)) {
          throw new IllegalStateException("Migration didn't properly handle Warehouses(com.rensafen.android.operation.models.entities.Warehouses).\n"
                  + " Expected:\n" + _infoWarehouses + "\n"
                  + " Found:\n" + _existingWarehouses);
        }
        final HashMap<String, TableInfo.Column> _columnsLocations = new HashMap<String, TableInfo.Column>(9);
        _columnsLocations.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLocations.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0));
        _columnsLocations.put("location_id", new TableInfo.Column("location_id", "TEXT", false, 0));
        _columnsLocations.put("region_id", new TableInfo.Column("region_id", "TEXT", false, 0));
        _columnsLocations.put("code", new TableInfo.Column("code", "TEXT", false, 0));
        _columnsLocations.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsLocations.put("status", new TableInfo.Column("status", "INTEGER", false, 0));
        _columnsLocations.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0));
        _columnsLocations.put("updated_at", new TableInfo.Column("updated_at", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocations = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocations = new HashSet<TableInfo.Index>(1);
        _indicesLocations.add(new TableInfo.Index("index_Locations_location_id", true, Arrays.asList("location_id")));
        final TableInfo _infoLocations = new TableInfo("Locations", _columnsLocations, _foreignKeysLocations, _indicesLocations);
        final TableInfo _existingLocations = TableInfo.read(_db, "Locations");
        if (! _infoLocations.equals(_existingLocations)) {
          throw new IllegalStateException("Migration didn't properly handle Locations(com.rensafen.android.operation.models.entities.Locations).\n"
                  + " Expected:\n" + _infoLocations + "\n"
                  + " Found:\n" + _existingLocations);
        }
        final HashMap<String, TableInfo.Column> _columnsRegions = new HashMap<String, TableInfo.Column>(9);
        _columnsRegions.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsRegions.put("region_id", new TableInfo.Column("region_id", "TEXT", false, 0));
        _columnsRegions.put("city_id", new TableInfo.Column("city_id", "TEXT", false, 0));
        _columnsRegions.put("activation_id", new TableInfo.Column("activation_id", "TEXT", false, 0));
        _columnsRegions.put("code", new TableInfo.Column("code", "TEXT", false, 0));
        _columnsRegions.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsRegions.put("status", new TableInfo.Column("status", "INTEGER", false, 0));
        _columnsRegions.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0));
        _columnsRegions.put("updated_at", new TableInfo.Column("updated_at", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRegions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRegions = new HashSet<TableInfo.Index>(1);
        _indicesRegions.add(new TableInfo.Index("index_Regions_region_id", true, Arrays.asList("region_id")));
        final TableInfo _infoRegions = new TableInfo("Regions", _columnsRegions, _foreignKeysRegions, _indicesRegions);
        final TableInfo _existingRegions = TableInfo.read(_db, "Regions");
        if (! _infoRegions.equals(_existingRegions)) {
          throw new IllegalStateException("Migration didn't properly handle Regions(com.rensafen.android.operation.models.entities.Regions).\n"
                  + " Expected:\n" + _infoRegions + "\n"
                  + " Found:\n" + _existingRegions);
        }
        // Tracker's coordinates are checked as REAL and NOT NULL; timeStamp is the only nullable
        // column.
        final HashMap<String, TableInfo.Column> _columnsTracker = new HashMap<String, TableInfo.Column>(6);
        _columnsTracker.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTracker.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsTracker.put("confidence", new TableInfo.Column("confidence", "INTEGER", true, 0));
        _columnsTracker.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0));
        _columnsTracker.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0));
        _columnsTracker.put("timeStamp", new TableInfo.Column("timeStamp", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTracker = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTracker = new HashSet<TableInfo.Index>(1);
        // The expected index covers id, matching the separate unique index that createAllTables
        // creates on Tracker.
        _indicesTracker.add(new TableInfo.Index("index_Tracker_id", true, Arrays.asList("id")));
        final TableInfo _infoTracker = new TableInfo("Tracker", _columnsTracker, _foreignKeysTracker, _indicesTracker);
        final TableInfo _existingTracker = TableInfo.read(_db, "Tracker");
        if (! _infoTracker.equals(_existingTracker)) {
          throw new IllegalStateException("Migration didn't properly handle Tracker(com.rensafen.android.operation.models.entities.Tracker).\n"
                  + " Expected:\n" + _infoTracker + "\n"
                  + " Found:\n" + _existingTracker);
        }
      }
    }, "e891120c4cea4ced171126f8f4ce5205", "2d8a0bf7e7b303de861dbfe6884432a7");
    // The file name and open callback come from the configuration that Room's builder assembled,
    // so the delegate above is the code that runs when the file is created, opened or upgraded.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the builder opens the file under the configured name, which is
    // rensafen_agent_db in RensafenDatabase.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These table names are the ones watched for changes; observable queries such as the LiveData
    // from getUser re-run when a write touches one of them.
    return new InvalidationTracker(this, "UserInfo","Warehouses","Locations","Regions","Tracker");
  }

  @Override
  public void clearAllTables() {
    // This call is governed by the builder's main-thread setting, and RensafenDatabase allows
    // main-thread queries.
    super.assertNotMainThread();
    // All five deletes share one transaction. If any delete throws, setTransactionSuccessful is
    // skipped and endTransaction rolls every table back. Plain DELETE does not reset the
    // AUTOINCREMENT counters, so ids of new rows continue from where they were.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `UserInfo`");
      _db.execSQL("DELETE FROM `Warehouses`");
      _db.execSQL("DELETE FROM `Locations`");
      _db.execSQL("DELETE FROM `Regions`");
      _db.execSQL("DELETE FROM `Tracker`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint query returns a cursor that is closed at once because only its side effect
      // is needed: it moves write-ahead log pages into the main file before VACUUM.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller already had an outer transaction
      // open, endTransaction only closed the nested level, so VACUUM is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // The first check avoids locking once the DAO exists. The second check inside the lock stops two
  // threads that both saw null from creating two instances.
  @Override
  public UserInfoDao userDao() {
    if (_userInfoDao != null) {
      return _userInfoDao;
    } else {
      synchronized(this) {
        if(_userInfoDao == null) {
          _userInfoDao = new UserInfoDao_Impl(this);
        }
        return _userInfoDao;
      }
    }
  }
}
