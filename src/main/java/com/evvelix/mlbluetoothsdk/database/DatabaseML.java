/*
 * Declares the Room database behind the SDK's AuditEntry, LockCounter and Encounter tables and
 * keeps one process-wide instance. getDb builds that instance on its first call and returns the
 * same object on later calls. getInstance, which the *Data helpers use, just returns the stored
 * field, so it is null before getDb runs and after destroyInstance. The three abstract accessors
 * hand out the DAOs, and the migrations bring older database files up to the current schema.
 */
package com.evvelix.mlbluetoothsdk.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.evvelix.mlbluetoothsdk.database.dao.AuditEntryDao;
import com.evvelix.mlbluetoothsdk.database.dao.EncounterDao;
import com.evvelix.mlbluetoothsdk.database.dao.LockCounterDao;

public abstract class DatabaseML extends RoomDatabase {
    private static DatabaseML instance;
    static DatabaseML getInstance(){
        return instance;
    }

    /**
     * Rows are deleted before the two NOT NULL counter columns are added, so no old entry is kept
     * with 0 filled into both counters. This step also creates the Encounter table.
     */
    private static final Migration migration1to2 = new Migration(1,2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("DELETE FROM AuditEntry");
            database.execSQL("ALTER TABLE AuditEntry ADD COLUMN firmwareCounter INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE AuditEntry ADD COLUMN deviceLogCounter INTEGER NOT NULL DEFAULT 0");
            database.execSQL("CREATE TABLE Encounter (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, deviceId TEXT, longitude REAL NOT NULL DEFAULT 0, latitude REAL NOT NULL DEFAULT 0, batteryLevel INTEGER NOT NULL DEFAULT 0,encounteredOn TEXT)");
        }
    };

    /**
     * Goes from version 2 straight to 4 by dropping and recreating AuditEntry with a composite
     * primary key, so every stored audit entry is lost on this step.
     */
    private static final Migration migration2to4 = new Migration(2,4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("DROP TABLE IF EXISTS AuditEntry");
            database.execSQL("CREATE TABLE IF NOT EXISTS `AuditEntry` (`deviceId` TEXT NOT NULL, `deviceLogCounter` INTEGER NOT NULL, `firmwareCounter` INTEGER NOT NULL, `eventId` INTEGER NOT NULL, `eventData` BLOB, PRIMARY KEY(`deviceId`, `deviceLogCounter`, `firmwareCounter`))");
        }
    };

    /**
     * Adds nullable region columns to both tables, giving the version-5 layout that the open
     * helper validates.
     */
    private static final Migration migration4to5 = new Migration(4,5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Encounter ADD COLUMN `region` TEXT;");
            database.execSQL("ALTER TABLE AuditEntry ADD COLUMN `region` TEXT;");
        }
    };


    public abstract AuditEntryDao auditEntryDao();
    public abstract LockCounterDao lockCounterDao();
    public abstract EncounterDao encounterDao();

    public static DatabaseML getDb(Context context) {
        if (null == instance) {

            // Room chains 1→2, 2→4 and 4→5 for older files. A version-3 file has no migration
            // starting at 3, so fallbackToDestructiveMigration drops and recreates the tables
            // instead of failing the open.
            instance =
                    Room.databaseBuilder(context, DatabaseML.class, "dataML.zad")
                            .addMigrations(migration1to2,migration2to4, migration4to5)
                            .fallbackToDestructiveMigration()
                            .build();

        }

        return instance;
    }

    /**
     * Only clears the field: getInstance returns null until the next getDb call builds a fresh
     * instance.
     */
    public static void destroyInstance() {
        instance = null;
    }

}
