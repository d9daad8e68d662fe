/*
 * Implements DatabaseML's Room plumbing for schema version 5 over the AuditEntry, LockCounter and
 * Encounter tables. createOpenHelper installs a RoomOpenHelper delegate, which Room calls to
 * create, drop, migrate and validate the tables when the file opens. createInvalidationTracker
 * names the tables whose writes are tracked. Each DAO accessor builds its DAO lazily once per
 * database instance and returns the same object afterwards. clearAllTables empties all three
 * tables in one transaction and then compacts the file.
 */
package com.evvelix.mlbluetoothsdk.database;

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

import com.evvelix.mlbluetoothsdk.database.dao.AuditEntryDao;
import com.evvelix.mlbluetoothsdk.database.dao.AuditEntryDao_Impl;
import com.evvelix.mlbluetoothsdk.database.dao.EncounterDao;
import com.evvelix.mlbluetoothsdk.database.dao.EncounterDao_Impl;
import com.evvelix.mlbluetoothsdk.database.dao.LockCounterDao;
import com.evvelix.mlbluetoothsdk.database.dao.LockCounterDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DatabaseML_Impl extends DatabaseML {
    // Volatile, so the unlocked first check in the accessor sees a fully built DAO once another
    // thread has published it.
    private volatile AuditEntryDao _auditEntryDao;

    private volatile LockCounterDao _lockCounterDao;

    private volatile EncounterDao _encounterDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 5 given to the delegate is the version a new file is created at or an old one
        // migrated to. The two strings after the delegate are identity hashes that RoomOpenHelper
        // compares with room_master_table, which detects a schema change made without a version
        // bump.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Runs only for a brand-new file. AuditEntry's key spans three columns, so one
                // device can hold many entries as long as each differs in its log or firmware
                // counter. LockCounter and Encounter use an autoincrement id instead.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `AuditEntry` (`deviceId` TEXT NOT NULL, `deviceLogCounter` INTEGER NOT NULL, `firmwareCounter` INTEGER NOT NULL, `eventId` INTEGER NOT NULL, `eventData` BLOB, `region` TEXT, PRIMARY KEY(`deviceId`, `deviceLogCounter`, `firmwareCounter`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `LockCounter` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceId` TEXT, `auditTrailCounter` INTEGER NOT NULL, `lastCheckedDate` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Encounter` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceId` TEXT, `longitude` REAL NOT NULL, `latitude` REAL NOT NULL, `batteryLevel` INTEGER NOT NULL, `encounteredOn` TEXT, `region` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the same identity hash that is passed to RoomOpenHelper below, so later
                // opens of this file find a match.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0fa97b5d254b26536239d00a9a61fb47')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Used on a destructive migration, such as opening a version-3 file. After these
                // drops Room rebuilds the tables through createAllTables, and each registered
                // callback is told that the data was discarded.
                _db.execSQL("DROP TABLE IF EXISTS `AuditEntry`");
                _db.execSQL("DROP TABLE IF EXISTS `LockCounter`");
                _db.execSQL("DROP TABLE IF EXISTS `Encounter`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase and the invalidation tracker are set up before the user callbacks run,
                // so any query those callbacks issue is already tracked.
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
                // Removes the triggers Room keeps for full-text tables before migration SQL runs.
                // None of the three tables created here is full-text.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each Column gives the name, SQL type, NOT NULL flag, position in the primary key
                // (0 means not in the key) and default value. Positions 1, 2 and 3 fix the
                // AuditEntry key order as deviceId, deviceLogCounter, firmwareCounter. The map
                // capacity equals the column count.
                final HashMap<String, TableInfo.Column> _columnsAuditEntry = new HashMap<String, TableInfo.Column>(6);
                _columnsAuditEntry.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAuditEntry.put("deviceLogCounter", new TableInfo.Column("deviceLogCounter", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAuditEntry.put("firmwareCounter", new TableInfo.Column("firmwareCounter", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAuditEntry.put("eventId", new TableInfo.Column("eventId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAuditEntry.put("eventData", new TableInfo.Column("eventData", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAuditEntry.put("region", new TableInfo.Column("region", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAuditEntry = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAuditEntry = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAuditEntry = new TableInfo("AuditEntry", _columnsAuditEntry, _foreignKeysAuditEntry, _indicesAuditEntry);
                // TableInfo.read describes the table as it exists in the file; any difference in
                // columns, key, foreign keys or indices makes equals false.
                final TableInfo _existingAuditEntry = TableInfo.read(_db, "AuditEntry");
                // Checking stops at the first table that differs. A false result makes
                // RoomOpenHelper refuse the open with this expected-versus-found text. For
                // example, a migration that left AuditEntry without region would be caught here.
                if (!_infoAuditEntry.equals(_existingAuditEntry)) {
                    return new RoomOpenHelper.ValidationResult(false, "AuditEntry(com.evvelix.mlbluetoothsdk.database.entities.AuditEntry).\n"
                            + " Expected:\n" + _infoAuditEntry + "\n"
                            + " Found:\n" + _existingAuditEntry);
                }
                // LockCounter's key is only its autoincrement id, so deviceId is nullable, and
                // nothing in the schema prevents two rows for the same device.
                final HashMap<String, TableInfo.Column> _columnsLockCounter = new HashMap<String, TableInfo.Column>(4);
                _columnsLockCounter.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLockCounter.put("deviceId", new TableInfo.Column("deviceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLockCounter.put("auditTrailCounter", new TableInfo.Column("auditTrailCounter", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLockCounter.put("lastCheckedDate", new TableInfo.Column("lastCheckedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLockCounter = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLockCounter = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoLockCounter = new TableInfo("LockCounter", _columnsLockCounter, _foreignKeysLockCounter, _indicesLockCounter);
                final TableInfo _existingLockCounter = TableInfo.read(_db, "LockCounter");
                if (!_infoLockCounter.equals(_existingLockCounter)) {
                    return new RoomOpenHelper.ValidationResult(false, "LockCounter(com.evvelix.mlbluetoothsdk.database.entities.LockCounter).\n"
                            + " Expected:\n" + _infoLockCounter + "\n"
                            + " Found:\n" + _existingLockCounter);
                }
                // Upgraded files reach this check through migration1to2 and migration4to5, so
                // those statements must produce the same seven columns, types and nullability as
                // createAllTables.
                final HashMap<String, TableInfo.Column> _columnsEncounter = new HashMap<String, TableInfo.Column>(7);
                _columnsEncounter.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEncounter.put("deviceId", new TableInfo.Column("deviceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEncounter.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEncounter.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEncounter.put("batteryLevel", new TableInfo.Column("batteryLevel", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEncounter.put("encounteredOn", new TableInfo.Column("encounteredOn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEncounter.put("region", new TableInfo.Column("region", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysEncounter = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesEncounter = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoEncounter = new TableInfo("Encounter", _columnsEncounter, _foreignKeysEncounter, _indicesEncounter);
                final TableInfo _existingEncounter = TableInfo.read(_db, "Encounter");
                if (!_infoEncounter.equals(_existingEncounter)) {
                    return new RoomOpenHelper.ValidationResult(false, "Encounter(com.evvelix.mlbluetoothsdk.database.entities.Encounter).\n"
                            + " Expected:\n" + _infoEncounter + "\n"
                            + " Found:\n" + _existingEncounter);
                }
                // Reached only when all three tables match.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "0fa97b5d254b26536239d00a9a61fb47", "cbdce840989025fae8328ff8b3aebc78");
        // The file name and the open-helper factory come from the builder configuration, so the
        // file opened here is the one named in DatabaseML.getDb.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no full-text shadow tables and no views, so the tracker watches exactly the
        // three entity tables named below and notifies observers when a write changes them.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "AuditEntry","LockCounter","Encounter");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, since the deletes, checkpoint and VACUUM below
        // block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The three deletes commit together; if one throws, none of them takes effect.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `AuditEntry`");
            _db.execSQL("DELETE FROM `LockCounter`");
            _db.execSQL("DELETE FROM `Encounter`");
            super.setTransactionSuccessful();
        } finally {
            // The transaction is ended in finally, so it is released even after a failure. The
            // full WAL checkpoint then writes the pending changes back into the main database
            // file.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction, so compaction is skipped when the caller
            // has wrapped this call in an outer transaction.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Tells Room, when the database is built, which type converters each DAO needs, so a
        // converter missing from the builder is reported.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(AuditEntryDao.class, AuditEntryDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(LockCounterDao.class, LockCounterDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(EncounterDao.class, EncounterDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migrations are declared, so this set and the list below are empty, and every
        // upgrade goes through the manual migrations in DatabaseML.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<Migration> getAutoMigrations(
            Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        return Arrays.asList();
    }

    @Override
    public AuditEntryDao auditEntryDao() {
        // Double-checked locking: once the DAO exists, the fast path returns it without locking.
        // The second check under the lock stops two racing threads from each building a DAO. The
        // other two accessors use the same pattern.
        if (_auditEntryDao != null) {
            return _auditEntryDao;
        } else {
            synchronized(this) {
                if(_auditEntryDao == null) {
                    _auditEntryDao = new AuditEntryDao_Impl(this);
                }
                return _auditEntryDao;
            }
        }
    }

    @Override
    public LockCounterDao lockCounterDao() {
        if (_lockCounterDao != null) {
            return _lockCounterDao;
        } else {
            synchronized(this) {
                if(_lockCounterDao == null) {
                    _lockCounterDao = new LockCounterDao_Impl(this);
                }
                return _lockCounterDao;
            }
        }
    }

    @Override
    public EncounterDao encounterDao() {
        if (_encounterDao != null) {
            return _encounterDao;
        } else {
            synchronized(this) {
                if(_encounterDao == null) {
                    _encounterDao = new EncounterDao_Impl(this);
                }
                return _encounterDao;
            }
        }
    }
}
