/*
 * Builds the Room database that backs the experiments table. createOpenHelper wires a version-1
 * delegate that creates, drops, opens and validates the table. createInvalidationTracker watches
 * only that table, and getExperimentDao lazily hands out one ExperimentDaoImpl bound to this
 * database. clearAllTables empties the table off the main thread and then compacts the file. The
 * identity hash that createAllTables writes into room_master_table is the same string passed as
 * RoomOpenHelper's first hash argument.
 */
package net.wellavik.libs.lib_flipper.datasources.local;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FlipperDatabase_Impl extends FlipperDatabase {
  // volatile lets the unsynchronized first check in getExperimentDao see a fully constructed DAO
  // that another thread has published.
  public volatile ExperimentDao _experimentDao;

  @NonNull
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
    // The 1 passed to the delegate is the schema version this helper creates and validates
    // against.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // experimentId is the primary key, which is what makes the DAO's INSERT OR IGNORE skip
        // duplicates; variantName and insertedAt are also NOT NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `experiments` (`bucketingId` TEXT, `bucketingIdType` TEXT, `createdAt` TEXT, `experimentId` TEXT NOT NULL, `updatedAt` TEXT, `variantId` TEXT, `variantName` TEXT NOT NULL, `insertedAt` INTEGER NOT NULL, PRIMARY KEY(`experimentId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps exactly one room_master_table row, at id 42, however often this
        // runs.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '623209be8b3f8ca2d0d6f126825b3c91')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // After dropping the table, each registered callback is told a destructive migration
        // happened.
        db.execSQL("DROP TABLE IF EXISTS `experiments`");
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase is set before the invalidation tracker is initialized and before user
        // callbacks run, so both can already use the open database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // The expected schema mirrors the CREATE TABLE statement. The third argument is the NOT
        // NULL flag, and the fourth is the column's position in the primary key: 1 for
        // experimentId and 0 for every other column.
        final HashMap<String, TableInfo.Column> _columnsExperiments = new HashMap<String, TableInfo.Column>(8);
        _columnsExperiments.put("bucketingId", new TableInfo.Column("bucketingId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperiments.put("bucketingIdType", new TableInfo.Column("bucketingIdType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperiments.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperiments.put("experimentId", new TableInfo.Column("experimentId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperiments.put("updatedAt", new TableInfo.Column("updatedAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperiments.put("variantId", new TableInfo.Column("variantId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperiments.put("variantName", new TableInfo.Column("variantName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExperiments.put("insertedAt", new TableInfo.Column("insertedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExperiments = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesExperiments = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoExperiments = new TableInfo("experiments", _columnsExperiments, _foreignKeysExperiments, _indicesExperiments);
        final TableInfo _existingExperiments = TableInfo.read(db, "experiments");
        // Any difference, such as a missing column or a changed NOT NULL flag, returns an invalid
        // result whose message lists the expected and found table side by side.
        if (!_infoExperiments.equals(_existingExperiments)) {
          return new RoomOpenHelper.ValidationResult(false, "experiments(net.wellavik.libs.lib_flipper.datasources.local.model.LocalExperiment).\n"
                  + " Expected:\n" + _infoExperiments + "\n"
                  + " Found:\n" + _existingExperiments);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }
    }, "623209be8b3f8ca2d0d6f126825b3c91", "a687a4d1a5b23ba34489eb42d09045ef");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration decides the concrete helper; this method only supplies
    // the name and the callback.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @NonNull
  @Override
  public InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views exist, so the tracker watches only the experiments table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "experiments");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, since the deletes and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `experiments`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs after the transaction ends. VACUUM runs only when no outer transaction
      // is still open, because SQLite refuses VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO class to the converters it needs; here there is one entry, and its list is
    // empty.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ExperimentDao.class, ExperimentDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public ExperimentDao getExperimentDao() {
    // Double-checked locking: the fast path avoids the lock once the DAO exists, and the second
    // check inside the lock stops two threads from creating separate instances.
    if (_experimentDao != null) {
      return _experimentDao;
    } else {
      synchronized(this) {
        if(_experimentDao == null) {
          _experimentDao = new ExperimentDaoImpl(this);
        }
        return _experimentDao;
      }
    }
  }
}
