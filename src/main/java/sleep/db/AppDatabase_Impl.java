/*
 * Gives Room the concrete database behind AppDatabase. createOpenHelper creates table_sleep and
 * table_sleep_info and checks them after a migration. createInvalidationTracker tells Room which
 * tables to watch for changes. clearAllTables empties both tables in one transaction. The two DAO
 * getters each build their implementation once, on first call, and return that same object
 * afterwards. Room calls the open helper's callbacks in this order: create or migrate, then open.
 * onOpen must run before the invalidation tracker can work.
 */
package sleep.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile, so a DAO created under the lock is fully visible to threads that then read it
   * without locking.
   */
  public volatile SleepDao _sleepDao;

  public volatile SleepInfoDao _sleepInfoDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version 1 matches @Database; the identity hash given at the end is the value
    // written into room_master_table, and Room compares the two when the database opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // is_synced and is_running are stored as INTEGER, and NOT NULL columns map to primitive
        // fields. The date columns of table_sleep are TEXT, while table_sleep_info stores its
        // times as INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_sleep` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sleep_start_time` TEXT, `sleep_end_time` TEXT, `event_type` TEXT, `event_at` INTEGER NOT NULL, `date` TEXT, `is_synced` INTEGER NOT NULL, `is_running` INTEGER NOT NULL, `uid_sleep_info` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_sleep_info` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sleep_start_time` INTEGER NOT NULL, `sleep_end_time` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `is_synced` INTEGER NOT NULL, `created_at` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row id 42 holds the schema identity hash; a mismatch on a later open makes Room reject
        // the database.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8fc22829762d945091b8c394d16398d9')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used by the destructive migration fallback before createAllTables runs again, so all
        // stored sleep data is lost.
        _db.execSQL("DROP TABLE IF EXISTS `table_sleep`");
        _db.execSQL("DROP TABLE IF EXISTS `table_sleep_info`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds any callbacks added on the database builder; it can be null when none
        // were added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database must be stored and the invalidation tracker set up before user callbacks
        // run, so that queries made in those callbacks work.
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
        // Removes FTS sync triggers before migrating; neither table here is an FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // After a migration, compares the expected layout of each table with the layout read from
      // the database. Column arguments are name, type, notNull and primary-key position, and uid
      // is primary key 1. Any difference in columns, foreign keys or indices throws
      // IllegalStateException showing both layouts.
      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsTableSleep = new HashMap<String, TableInfo.Column>(9);
        _columnsTableSleep.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsTableSleep.put("sleep_start_time", new TableInfo.Column("sleep_start_time", "TEXT", false, 0));
        _columnsTableSleep.put("sleep_end_time", new TableInfo.Column("sleep_end_time", "TEXT", false, 0));
        _columnsTableSleep.put("event_type", new TableInfo.Column("event_type", "TEXT", false, 0));
        _columnsTableSleep.put("event_at", new TableInfo.Column("event_at", "INTEGER", true, 0));
        _columnsTableSleep.put("date", new TableInfo.Column("date", "TEXT", false, 0));
        _columnsTableSleep.put("is_synced", new TableInfo.Column("is_synced", "INTEGER", true, 0));
        _columnsTableSleep.put("is_running", new TableInfo.Column("is_running", "INTEGER", true, 0));
        _columnsTableSleep.put("uid_sleep_info", new TableInfo.Column("uid_sleep_info", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableSleep = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableSleep = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableSleep = new TableInfo("table_sleep", _columnsTableSleep, _foreignKeysTableSleep, _indicesTableSleep);
        final TableInfo _existingTableSleep = TableInfo.read(_db, "table_sleep");
        if (! _infoTableSleep.equals(_existingTableSleep)) {
          throw new IllegalStateException("Migration didn't properly handle table_sleep(sleep.db.Sleep).\n"
                  + " Expected:\n" + _infoTableSleep + "\n"
                  + " Found:\n" + _existingTableSleep);
        }
        final HashMap<String, TableInfo.Column> _columnsTableSleepInfo = new HashMap<String, TableInfo.Column>(6);
        _columnsTableSleepInfo.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsTableSleepInfo.put("sleep_start_time", new TableInfo.Column("sleep_start_time", "INTEGER", true, 0));
        _columnsTableSleepInfo.put("sleep_end_time", new TableInfo.Column("sleep_end_time", "INTEGER", true, 0));
        _columnsTableSleepInfo.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsTableSleepInfo.put("is_synced", new TableInfo.Column("is_synced", "INTEGER", true, 0));
        _columnsTableSleepInfo.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableSleepInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableSleepInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableSleepInfo = new TableInfo("table_sleep_info", _columnsTableSleepInfo, _foreignKeysTableSleepInfo, _indicesTableSleepInfo);
        final TableInfo _existingTableSleepInfo = TableInfo.read(_db, "table_sleep_info");
        if (! _infoTableSleepInfo.equals(_existingTableSleepInfo)) {
          throw new IllegalStateException("Migration didn't properly handle table_sleep_info(sleep.db.SleepInfo).\n"
                  + " Expected:\n" + _infoTableSleepInfo + "\n"
                  + " Found:\n" + _existingTableSleepInfo);
        }
      }
    }, "8fc22829762d945091b8c394d16398d9", "209e7fbe3c01d9d66a7948f0b1fc88fb");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views, so both maps are empty and only the two named tables are
    // tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "table_sleep","table_sleep_info");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, even though the builder allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `table_sleep`");
      _db.execSQL("DELETE FROM `table_sleep_info`");
      // Both DELETEs are committed together, or neither is if one fails.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run after the transaction ends to reclaim file space. VACUUM is
      // skipped while an outer transaction is still open, because SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SleepDao sleepDao() {
    // Double-checked locking: the fast path reads without the lock, and the check is repeated
    // inside the lock so two threads cannot each create an instance.
    if (_sleepDao != null) {
      return _sleepDao;
    } else {
      synchronized(this) {
        if(_sleepDao == null) {
          _sleepDao = new SleepDao_Impl(this);
        }
        return _sleepDao;
      }
    }
  }

  @Override
  public SleepInfoDao sleepInfoDao() {
    // Same double-checked pattern as sleepDao, guarded by the same lock on this database.
    if (_sleepInfoDao != null) {
      return _sleepInfoDao;
    } else {
      synchronized(this) {
        if(_sleepInfoDao == null) {
          _sleepInfoDao = new SleepInfoDao_Impl(this);
        }
        return _sleepInfoDao;
      }
    }
  }
}
