/*
 * Encounters are inserted through an adapter that lets SQLite assign the id. They are removed
 * either one at a time by id through a deletion adapter, or all at once for a device through a
 * shared prepared statement. They are read back ordered by id. Every method first asserts it is
 * not inside a suspending transaction, and every cursor and statement is closed or released in a
 * finally block.
 */
package com.evvelix.mlbluetoothsdk.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evvelix.mlbluetoothsdk.database.entities.Encounter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements EncounterDao on Room. Each write runs in its own transaction.
 */
public final class EncounterDao_Impl implements EncounterDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Encounter> __insertionAdapterOfEncounter;

  private final EntityDeletionOrUpdateAdapter<Encounter> __deletionAdapterOfEncounter;

  private final SharedSQLiteStatement __preparedStmtOfDeleteForId;

  public EncounterDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // nullif(?, 0) turns id 0 into NULL, so SQLite assigns a new key.
    this.__insertionAdapterOfEncounter = new EntityInsertionAdapter<Encounter>(__db) {
      @Override
      public final String createQuery() {
        // With OR ABORT, a constraint clash such as reusing an existing nonzero id makes the
        // insert throw instead of replacing the stored row.
        return "INSERT OR ABORT INTO `Encounter` (`id`,`deviceId`,`longitude`,`latitude`,`batteryLevel`,`encounteredOn`,`region`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public final void bind(SupportSQLiteStatement statement, Encounter value) {
        // id fills the nullif slot: 0 becomes NULL and gets a new key, and any other value is
        // stored as given.
        statement.bindLong(1, value.id);
        if (value.deviceId == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.deviceId);
        }
        // Coordinates and battery level are primitives, so these columns are never NULL for rows
        // written here.
        statement.bindDouble(3, value.longitude);
        statement.bindDouble(4, value.latitude);
        statement.bindLong(5, value.batteryLevel);
        if (value.encounteredOn == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.encounteredOn);
        }
        if (value.region == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.region);
        }
      }
    };
    this.__deletionAdapterOfEncounter = new EntityDeletionOrUpdateAdapter<Encounter>(__db) {
      @Override
      public final String createQuery() {
        // Only id matters; an Encounter from getAllEncounters carries its stored id, while one
        // still holding id 0 matches no row written by this DAO.
        return "DELETE FROM `Encounter` WHERE `id` = ?";
      }

      @Override
      public final void bind(SupportSQLiteStatement statement, Encounter value) {
        statement.bindLong(1, value.id);
      }
    };
    // Compiled once and shared; deleteForId acquires it and releases it after each use.
    this.__preparedStmtOfDeleteForId = new SharedSQLiteStatement(__db) {
      @Override
      public final String createQuery() {
        return "DELETE FROM Encounter WHERE deviceId = ?";
      }
    };
  }

  @Override
  public void insertEncounter(final Encounter encounter) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEncounter.insert(encounter);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Encounter encounter) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfEncounter.handle(encounter);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteForId(final String deviceId) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction starts, and released in finally
    // after the transaction ends, so it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteForId.acquire();
    // A null deviceId binds NULL, which no row matches, so nothing is deleted.
    if (deviceId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, deviceId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteForId.release(_stmt);
    }
  }

  @Override
  public List<Encounter> getAllEncounters() {
    final String _sql = "SELECT * FROM Encounter ORDER BY id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfBatteryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryLevel");
      final int _cursorIndexOfEncounteredOn = CursorUtil.getColumnIndexOrThrow(_cursor, "encounteredOn");
      final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
      // Sized from the row count; an empty table gives an empty list, not null.
      final List<Encounter> _result = new ArrayList<Encounter>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Encounter _item = new Encounter();
        // The stored id is read back so that delete(Encounter) can find this row later.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.deviceId = _cursor.isNull(_cursorIndexOfDeviceId) ? null : _cursor.getString(_cursorIndexOfDeviceId);
        _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.batteryLevel = _cursor.getInt(_cursorIndexOfBatteryLevel);
        _item.encounteredOn = _cursor.isNull(_cursorIndexOfEncounteredOn) ? null : _cursor.getString(_cursorIndexOfEncounteredOn);
        _item.region = _cursor.isNull(_cursorIndexOfRegion) ? null : _cursor.getString(_cursorIndexOfRegion);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // release returns the pooled query object for reuse, so it must not be touched after this.
      _statement.release();
    }
  }

  /**
   * No type converters are needed because every column is a primitive or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
