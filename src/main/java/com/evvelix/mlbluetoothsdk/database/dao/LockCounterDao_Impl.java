/*
 * Room DAO implementation that stores one audit-trail counter row per lock, keyed by deviceId. It
 * can insert or replace a row, update one by primary key, update or delete rows by deviceId, and
 * read the first row whose deviceId matches. Each write runs in its own transaction, so a thrown
 * exception rolls that write back. The shared statements are compiled once, taken with acquire and
 * returned with release after the transaction ends. Every method first asserts that the caller is
 * not inside a suspending transaction.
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

import com.evvelix.mlbluetoothsdk.database.entities.LockCounter;

import java.util.Collections;
import java.util.List;

public final class LockCounterDao_Impl implements LockCounterDao {
  /**
   * Owning database; every adapter and shared statement below is built against it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LockCounter> __insertionAdapterOfLockCounter;

  private final EntityDeletionOrUpdateAdapter<LockCounter> __updateAdapterOfLockCounter;

  private final SharedSQLiteStatement __preparedStmtOfClearCounterForId;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLockCounterForDeviceId;

  public LockCounterDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Insert adapter: an id of 0 is bound through nullif as NULL, so a new entity never stores 0
    // as its key. OR REPLACE overwrites a row that conflicts on a key instead of failing.
    this.__insertionAdapterOfLockCounter = new EntityInsertionAdapter<LockCounter>(__db) {
      @java.lang.Override
      public final String createQuery() {
        return "INSERT OR REPLACE INTO `LockCounter` (`id`,`deviceId`,`auditTrailCounter`,`lastCheckedDate`) VALUES (nullif(?, 0),?,?,?)";
      }

      @java.lang.Override
      public final void bind(SupportSQLiteStatement statement, LockCounter value) {
        statement.bindLong(1, value.id);
        if (value.deviceId == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.deviceId);
        }
        statement.bindLong(3, value.auditTrailCounter);
        statement.bindLong(4, value.lastCheckedDate);
      }
    };
    // Update adapter: id is bound twice, as the new value and in the WHERE clause. A LockCounter
    // whose id matches no row changes nothing and raises no error.
    this.__updateAdapterOfLockCounter = new EntityDeletionOrUpdateAdapter<LockCounter>(__db) {
      @Override
      public final String createQuery() {
        return "UPDATE OR ABORT `LockCounter` SET `id` = ?,`deviceId` = ?,`auditTrailCounter` = ?,`lastCheckedDate` = ? WHERE `id` = ?";
      }

      @Override
      public final void bind(SupportSQLiteStatement statement, LockCounter value) {
        statement.bindLong(1, value.id);
        if (value.deviceId == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.deviceId);
        }
        statement.bindLong(3, value.auditTrailCounter);
        statement.bindLong(4, value.lastCheckedDate);
        statement.bindLong(5, value.id);
      }
    };
    // Uses LIKE, so '%' and '_' in the argument act as wildcards, and SQLite's default LIKE
    // ignores ASCII case: "ab" also deletes the row for "AB".
    this.__preparedStmtOfClearCounterForId = new SharedSQLiteStatement(__db) {
      @Override
      public final String createQuery() {
        return "DELETE FROM LockCounter WHERE deviceId LIKE ?";
      }
    };
    // Matches deviceId with '=', so unlike the delete and the lookup it is exact and
    // case-sensitive; a null deviceId matches no row.
    this.__preparedStmtOfUpdateLockCounterForDeviceId = new SharedSQLiteStatement(__db) {
      @Override
      public final String createQuery() {
        return "UPDATE LockCounter SET auditTrailCounter=?, lastCheckedDate = ? WHERE deviceId = ? ";
      }
    };
  }

  @Override
  public void insertLockCounter(final LockCounter lockCounter) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
      // back.
      __insertionAdapterOfLockCounter.insert(lockCounter);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateLockCounter(final LockCounter lockCounter) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfLockCounter.handle(lockCounter);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearCounterForId(final String id) {
    __db.assertNotSuspendingTransaction();
    // Reuses the one compiled statement; release in the finally block returns it, so it must not
    // be kept after this method.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearCounterForId.acquire();
    int _argIndex = 1;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      // The affected-row count is discarded, so a deviceId matching nothing passes silently.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearCounterForId.release(_stmt);
    }
  }

  @Override
  public void updateLockCounterForDeviceId(final String deviceId, final int auditTrailCounter,
      final long checkedDate) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLockCounterForDeviceId.acquire();
    int _argIndex = 1;
    // Bind order follows the placeholders (counter, date, deviceId); the int counter widens to
    // long for bindLong.
    _stmt.bindLong(_argIndex, auditTrailCounter);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, checkedDate);
    _argIndex = 3;
    if (deviceId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, deviceId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLockCounterForDeviceId.release(_stmt);
    }
  }

  @Override
  public LockCounter getCounterForDevice(final String id) {
    final String _sql = "SELECT * FROM LockCounter WHERE deviceId LIKE ?";
    // Takes a pooled query with one argument slot; it is released after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Throws if a column is missing, so the table schema must keep these four names.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfAuditTrailCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "auditTrailCounter");
      final int _cursorIndexOfLastCheckedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastCheckedDate");
      final LockCounter _result;
      // Only the first row is read. With no ORDER BY, a pattern such as "AB%" that matches several
      // devices returns whichever row SQLite yields first.
      if(_cursor.moveToFirst()) {
        _result = new LockCounter();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _result.deviceId = null;
        } else {
          _result.deviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        _result.auditTrailCounter = _cursor.getInt(_cursorIndexOfAuditTrailCounter);
        _result.lastCheckedDate = _cursor.getLong(_cursorIndexOfLastCheckedDate);
      } else {
        // No matching row gives null, so callers must check before use.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns no converters: every column is a primitive or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
