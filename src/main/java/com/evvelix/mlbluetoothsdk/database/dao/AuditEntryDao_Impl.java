/*
 * Writes go through two Room adapters built once in the constructor. One binds all six columns for
 * the insert, and the other binds only the three key columns for the delete. Reads share the query
 * helper, which looks up each column's index by name once and maps every cursor row to a new
 * AuditEntry; getDeviceIdList reads column 0 itself. Every method first asserts it is not inside a
 * suspending transaction, and every cursor and acquired query is closed and released in a finally
 * block, even when mapping throws.
 */
package com.evvelix.mlbluetoothsdk.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evvelix.mlbluetoothsdk.database.entities.AuditEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements AuditEntryDao on Room. An entry is keyed by deviceId, deviceLogCounter and
 * firmwareCounter; each write runs in its own transaction.
 */
public final class AuditEntryDao_Impl implements AuditEntryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AuditEntry> __insertionAdapterOfAuditEntry;

  private final EntityDeletionOrUpdateAdapter<AuditEntry> __deletionAdapterOfAuditEntry;

  public AuditEntryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // An entry stored again (same key) replaces the stored one, so a batch cached twice stays once.
    this.__insertionAdapterOfAuditEntry = new EntityInsertionAdapter<AuditEntry>(__db) {
      @Override
      public final String createQuery() {
        // The column order here fixes the bind indexes 1 to 6 used in bind below.
        return "INSERT OR REPLACE INTO `AuditEntry` (`deviceId`,`deviceLogCounter`,`firmwareCounter`,`eventId`,`eventData`,`region`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public final void bind(SupportSQLiteStatement statement, AuditEntry value) {
        // Nullable columns go through bindNull, because the string and blob binding calls reject a
        // null value.
        if (value.deviceId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.deviceId);
        }
        statement.bindLong(2, value.deviceLogCounter);
        statement.bindLong(3, value.firmwareCounter);
        // eventId is a byte, widened to long for binding; query narrows it again when reading it
        // back.
        statement.bindLong(4, value.eventId);
        if (value.eventData == null) {
          statement.bindNull(5);
        } else {
          statement.bindBlob(5, value.eventData);
        }
        if (value.region == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.region);
        }
      }
    };
    // Deletes the row with the entry's key.
    this.__deletionAdapterOfAuditEntry = new EntityDeletionOrUpdateAdapter<AuditEntry>(__db) {
      @Override
      public final String createQuery() {
        // Only the three key columns pick the row, so the passed entry's eventId, eventData and
        // region play no part.
        return "DELETE FROM `AuditEntry` WHERE `deviceId` = ? AND `deviceLogCounter` = ? AND `firmwareCounter` = ?";
      }

      @Override
      public final void bind(SupportSQLiteStatement statement, AuditEntry value) {
        if (value.deviceId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.deviceId);
        }
        statement.bindLong(2, value.deviceLogCounter);
        statement.bindLong(3, value.firmwareCounter);
      }
    };
  }

  @Override
  public void insertAll(final List<AuditEntry> entries) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The statement runs once per entry inside this one transaction; if any insert throws,
      // setTransactionSuccessful is skipped and the whole batch rolls back.
      __insertionAdapterOfAuditEntry.insert(entries);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final AuditEntry entry) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds the entry's key and runs the delete; a key with no stored row deletes nothing and
      // raises no error.
      __deletionAdapterOfAuditEntry.handle(entry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AuditEntry> getAllEntries() {
    // Groups entries by device, then sorts each device's entries oldest first, the same order
    // getEntriesForDevice uses.
    final String _sql = "SELECT * FROM AuditEntry ORDER BY deviceId, firmwareCounter, deviceLogCounter";
    // The second argument is the number of bind arguments, and this query has none.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return query(_statement);
  }

  @Override
  public List<String> getDeviceIdList() {
    final String _sql = "SELECT DISTINCT deviceId FROM AuditEntry";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The list is sized from the row count; an empty table gives an empty list, not null.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // A row stored with a null deviceId shows up as one null element.
        _result.add(_cursor.isNull(0) ? null : _cursor.getString(0));
      }
      return _result;
    } finally {
      _cursor.close();
      // release returns the pooled query object for reuse, so it must not be touched after this.
      _statement.release();
    }
  }

  /**
   * Oldest first: by firmware counter, then by the lock's log counter, the order uploads need.
   */
  @Override
  public List<AuditEntry> getEntriesForDevice(final String deviceId) {
    final String _sql = "SELECT * FROM AuditEntry WHERE deviceId = ? ORDER BY firmwareCounter, deviceLogCounter";
    // One bind argument, for the single ? in the WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null deviceId binds NULL, and deviceId = NULL is never true in SQL, so the result is
    // empty.
    if (deviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceId);
    }
    return query(_statement);
  }

  private List<AuditEntry> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // A missing column throws here, before any row is read.
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfDeviceLogCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceLogCounter");
      final int _cursorIndexOfFirmwareCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "firmwareCounter");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfEventData = CursorUtil.getColumnIndexOrThrow(_cursor, "eventData");
      final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
      final List<AuditEntry> _result = new ArrayList<AuditEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AuditEntry _item = new AuditEntry();
        _item.deviceId = _cursor.isNull(_cursorIndexOfDeviceId) ? null : _cursor.getString(_cursorIndexOfDeviceId);
        _item.deviceLogCounter = _cursor.getInt(_cursorIndexOfDeviceLogCounter);
        _item.firmwareCounter = _cursor.getInt(_cursorIndexOfFirmwareCounter);
        // The stored value is read as a short and cast to byte, keeping its low 8 bits; a stored
        // 300, for example, comes back as 44.
        _item.eventId = (byte) _cursor.getShort(_cursorIndexOfEventId);
        _item.eventData = _cursor.isNull(_cursorIndexOfEventData) ? null : _cursor.getBlob(_cursorIndexOfEventData);
        _item.region = _cursor.isNull(_cursorIndexOfRegion) ? null : _cursor.getString(_cursorIndexOfRegion);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed because every column is a primitive, a String or a byte array.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
