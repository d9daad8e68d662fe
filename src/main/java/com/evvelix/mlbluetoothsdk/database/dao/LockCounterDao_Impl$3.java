package com.evvelix.mlbluetoothsdk.database.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evvelix.mlbluetoothsdk.database.entities.LockCounter;

/**
 * Writes every column of a LockCounter back to the row with the same id.
 */
final class LockCounterDao_Impl$3 extends EntityDeletionOrUpdateAdapter {
  LockCounterDao_Impl$3(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    // OR ABORT makes a constraint violation fail with an error instead of replacing rows.
    return "UPDATE OR ABORT `LockCounter` SET `id` = ?,`deviceId` = ?,`auditTrailCounter` = ?,`lastCheckedDate` = ? WHERE `id` = ?";
  }

  @Override
  public final void bind(SupportSQLiteStatement statement, Object entity) {
    LockCounter value = (LockCounter) entity;
    statement.bindLong(1, value.id);
    if (value.deviceId == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, value.deviceId);
    }
    statement.bindLong(3, value.auditTrailCounter);
    statement.bindLong(4, value.lastCheckedDate);
    // Position 5 is the WHERE key. It repeats value.id, so the row keeps its own id.
    statement.bindLong(5, value.id);
  }
}
