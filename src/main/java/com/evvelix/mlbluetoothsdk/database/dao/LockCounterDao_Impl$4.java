package com.evvelix.mlbluetoothsdk.database.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

final class LockCounterDao_Impl$4 extends SharedSQLiteStatement {
  LockCounterDao_Impl$4(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    // Compares deviceId with =, so % and _ are literal here. The id column is never touched.
    return "UPDATE LockCounter SET auditTrailCounter=?, lastCheckedDate = ? WHERE deviceId = ? ";
  }
}
