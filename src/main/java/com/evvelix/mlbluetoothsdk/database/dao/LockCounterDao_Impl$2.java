package com.evvelix.mlbluetoothsdk.database.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

final class LockCounterDao_Impl$2 extends SharedSQLiteStatement {
  LockCounterDao_Impl$2(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    // LIKE ignores ASCII case and treats % and _ in the argument as wildcards.
    return "DELETE FROM LockCounter WHERE deviceId LIKE ?";
  }
}
