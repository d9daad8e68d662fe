package com.evvelix.mlbluetoothsdk.database.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evvelix.mlbluetoothsdk.database.entities.LockCounter;

/**
 * Binds a LockCounter into an insert that replaces any conflicting row.
 */
final class LockCounterDao_Impl$1 extends EntityInsertionAdapter {
  LockCounterDao_Impl$1(RoomDatabase database) {
    super(database);
  }

  @java.lang.Override
  public final String createQuery() {
    // nullif(?, 0) turns id 0 into NULL, so SQLite assigns a new key. For example, id 0 adds a
    // fresh row and id 5 replaces row 5.
    return "INSERT OR REPLACE INTO `LockCounter` (`id`,`deviceId`,`auditTrailCounter`,`lastCheckedDate`) VALUES (nullif(?, 0),?,?,?)";
  }

  @java.lang.Override
  public final void bind(SupportSQLiteStatement statement, Object entity) {
    LockCounter value = (LockCounter) entity;
    // Positions 1 to 4 follow the column list in createQuery.
    statement.bindLong(1, value.id);
    if (value.deviceId == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, value.deviceId);
    }
    statement.bindLong(3, value.auditTrailCounter);
    statement.bindLong(4, value.lastCheckedDate);
  }
}
