/*
 * Base model for one audit trail event, plus the factory that builds it. of() picks a subclass
 * from the entry's event type and fills the shared fields: type, index, raw bytes and the leading
 * little-endian timestamp. It then calls that subclass's parse to read event-specific fields from
 * offsets after the timestamp. Subclasses that read nothing inherit the base parse, which returns
 * the object unchanged. Most fields are nullable boxed values that stay null unless a parser sets
 * them.
 */
package com.evvelix.mlbluetoothsdk.models.audittrail;

import com.google.gson.annotations.SerializedName;
import com.evvelix.mlbluetoothsdk.enums.AuditTrailEntryType;
import com.evvelix.mlbluetoothsdk.enums.MLInvalidAccessType;
import com.evvelix.mlbluetoothsdk.enums.MLInvalidPasscodeType;
import com.evvelix.mlbluetoothsdk.enums.MLPasscodeUnlockType;
import com.evvelix.mlbluetoothsdk.enums.MLTemperatureEventType;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;

public abstract class MLAuditTrailEntry implements IAuditTrailEntry, Serializable {

    /**
     * Gson uses this key when serializing. The array is the same one held by the source entry, not
     * a copy.
     */
    @SerializedName("rawBytes")
    public byte[] rawBytes;

    public byte[] getRawBytes() {
        return rawBytes;
    }

    public void setRawBytes(byte[] rawBytes) {
        this.rawBytes = rawBytes;
    }

    /**
     * Raw timestamp from bytes 0 to 3, in seconds. dateTime holds the same value as a Date.
     */
    public Integer time;

    public Integer getTime() {
        return time;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

    @Override
    public void setEventIndex(Integer eventIndex) {
        this.eventIndex = eventIndex;
    }

    @Override
    public void setFirmwareCounter(Integer firmwareCounter) {
        this.firmwareCounter = firmwareCounter;
    }

    /**
     * Index of this event in the lock's audit trail memory.
     */
    public Integer eventIndex;

    public Integer firmwareCounter;

    public Integer getEventIndex() {
        return eventIndex;
    }

    /**
     * Set by of() from the entry. getEventId dereferences it, so an entry whose type was never set
     * throws there.
     */
    public AuditTrailEntryType type;

    @Override
    public final AuditTrailEntryType getType() {
        return this.type;
    }

    @Override
    public final byte getEventId() {
        return type.getValue();
    }

    /**
     * Derived in of() only when the entry has at least four data bytes; otherwise it stays null.
     */
    public Date dateTime;

    public Date getDateTime() {
        return dateTime;
    }

    public Integer userId;

    public Integer getUserId() {
        return userId;
    }

    public MLInvalidPasscodeType invalidPasscodeType;

    public MLInvalidPasscodeType getInvalidPasscodeType() {
        return invalidPasscodeType;
    }

    public MLPasscodeUnlockType passcodeUnlockType;

    public MLPasscodeUnlockType getPasscodeUnlockType() {
        return passcodeUnlockType;
    }

    /**
     * Read from a single signed byte in the event data, so raw values above 127 appear negative.
     */
    public Integer unlockTime;

    public Integer getUnlockTime() {
        return unlockTime;
    }

    public Integer firmwareVersion;

    public Integer getFirmwareVersion() {
        return firmwareVersion;
    }

    public MLInvalidAccessType invalidAccessType;

    public MLInvalidAccessType getInvalidAccessType() {
        return invalidAccessType;
    }

    public void setInvalidAccessType(MLInvalidAccessType invalidAccessType) {
        this.invalidAccessType = invalidAccessType;
    }

    /**
     * Filled only by TimeWritten, from a second seconds-based timestamp at offset 8.
     */
    public Date newTime;

    public Date getNewTime() {
        return newTime;
    }

    /**
     * Filled only for temporary passcode unlocks, as an unsigned byte value from 0 to 255.
     */
    public Integer counterValue;

    public Integer getCounterValue() {
        return counterValue;
    }

    public Integer getSecondaryPasscodeIndex() {
        return secondaryPasscodeIndex;
    }

    public Integer getFirmwareCounter() {
        return firmwareCounter;
    }

    public Integer secondaryPasscodeIndex;

    public void setSecondaryPasscodeIndex(Integer secondaryPasscodeIndex) {
        this.secondaryPasscodeIndex = secondaryPasscodeIndex;
    }

    public void setCounterValue(Integer counterValue) {
        this.counterValue = counterValue;
    }

    public void setNewTime(Date newTime) {
        this.newTime = newTime;
    }

    public final void setType(AuditTrailEntryType type) {
        this.type = type;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setInvalidPasscodeType(MLInvalidPasscodeType invalidPasscodeType) {
        this.invalidPasscodeType = invalidPasscodeType;
    }

    public void setPasscodeUnlockType(MLPasscodeUnlockType passcodeUnlockType) {
        this.passcodeUnlockType = passcodeUnlockType;
    }

    public void setUnlockTime(Integer unlockTime) {
        this.unlockTime = unlockTime;
    }

    public void setFirmwareVersion(Integer firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public MLTemperatureEventType temperatureEventType;

    public MLTemperatureEventType getTemperatureEventType() {
        return temperatureEventType;
    }

    public void setTemperatureEventType(MLTemperatureEventType temperatureEventType) {
        this.temperatureEventType = temperatureEventType;
    }

    private Integer temperatureDegreesCelcius;

    public Integer getTemperatureDegreesCelcius() {
        return temperatureDegreesCelcius;
    }

    public void setTemperatureDegreesCelcius(Integer temperatureDegreesCelcius) {
        this.temperatureDegreesCelcius = temperatureDegreesCelcius;
    }

    /**
     * Field width in bytes used for offsets: the timestamp is at 0, the first field after it at 4
     * and the next at 8.
     */
    public static final int INTEGER_BYTES = 4;

    @Override
    public final byte[] getBytes() {
        // Returns the same array as rawBytes.
        return this.rawBytes;
    }

    /**
     * A null eventType makes the switch throw NullPointerException before any object is created.
     */
    public static MLAuditTrailEntry of(BasicEntry entry) {
        AuditTrailEntryType eventType = entry.eventType;
        MLAuditTrailEntry auditTrailEntry;
        switch (eventType) {
            case FirmwareUpdateInitiated:
                auditTrailEntry = new FirmwareUpdateInitiated();
                break;
            case FirmwareUpdateCompleted:
                auditTrailEntry = new FirmwareUpdateCompleted();
                break;
            case TimeStopped:
                auditTrailEntry = new TimeStopped();
                break;
            case TimeWritten:
                auditTrailEntry = new TimeWritten();
                break;
            case InvalidWirelessAccessAttempt:
                auditTrailEntry = new InvalidWirelessAccessAttempt();
                break;
            case InvalidPasscode:
                auditTrailEntry = new InvalidPasscode();
                break;
            case WirelessUnlock:
                auditTrailEntry = new WirelessUnlock();
                break;
            case PasscodeUnlock:
                auditTrailEntry = new PasscodeUnlock();
                break;
            case Opened:
                auditTrailEntry = new Opened();
                break;
            case Closed:
                auditTrailEntry = new Closed();
                break;
            case AutomaticRelock:
                auditTrailEntry = new AutomaticRelock();
                break;
            case WirelessUnlockShackle:
                auditTrailEntry = new WirelessUnlockShackle();
                break;
            case PasscodeUnlockShackle:
                auditTrailEntry = new PasscodeUnlockShackle();
                break;
            case OpenedShackle:
                auditTrailEntry = new OpenedShackle();
                break;
            case ClosedShackle:
                auditTrailEntry = new ClosedShackle();
                break;
            case AutomaticRelockShackle:
                auditTrailEntry = new AutomaticRelockShackle();
                break;
            case DemoModeEnabled:
                auditTrailEntry = new DemoModeEnabled();
                break;
            case DemoModeDisabled:
                auditTrailEntry = new DemoModeDisabled();
                break;
            case Lockout:
                auditTrailEntry = new Lockout();
                break;
            case WirelessLockPrimary:
                auditTrailEntry = new WirelessLockPrimary();
                break;
            case ThumbturnLocked:
                auditTrailEntry = new ThumbturnLocked();
                break;
            case ThumbturnUnlocked:
                auditTrailEntry = new ThumbturnUnlocked();
                break;
            case TamperSensorActivated:
                auditTrailEntry = new TamperSensorActive();
                break;
            case TamperSensorCleared:
                auditTrailEntry = new TamperSensorCleared();
                break;
            case BluetoothWakeButtonPressed:
                auditTrailEntry = new BluetoothWakeButtonPressed();
                break;
            case TemperatureStatus:
                auditTrailEntry = new TemperatureStatus();
                break;
            case LockResetInitiated:
                auditTrailEntry = new LockResetInitiated();
                break;
            case ConfigurableTempPasscodeResetInitiated:
                auditTrailEntry = new ConfigurableTempPasscodeResetInitiated();
                break;
            case LockResetCompleted:
                auditTrailEntry = new LockResetCompleted();
                break;
            case ConfigurableTempPasscodeResetCompleted:
                auditTrailEntry = new ConfigurableTempPasscodeResetCompleted();
                break;
            case Unknown:
                auditTrailEntry = new UnknownEntry();
                break;
            // Types with no case here fall through to null and are replaced by UnknownEntry below.
            default:
                auditTrailEntry = null;
                break;
        }
        if (auditTrailEntry == null) {
            auditTrailEntry = new UnknownEntry();
        }
        // The entry's own type is kept even when an UnknownEntry stands in for it, so getType
        // still reports the original event.
        auditTrailEntry.setType(eventType);
        auditTrailEntry.setEventIndex(entry.auditIndex);
        auditTrailEntry.setRawBytes(entry.data);

        // Uses the declared dataLength rather than the array length to decide whether a timestamp
        // is present.
        if (entry.dataLength >= INTEGER_BYTES) {
            ByteBuffer byteBuffer = ByteBuffer.wrap(entry.data);
            auditTrailEntry.time = byteBuffer.order(ByteOrder.LITTLE_ENDIAN).getInt(0);
            // Seconds times 1000L gives milliseconds as a long, avoiding int overflow: bytes 00 E1
            // F5 05 give 100000000 s, which becomes 100000000000 ms. A value with the high bit set
            // reads as negative, a date before 1970.
            auditTrailEntry.setDateTime(new Date(byteBuffer.order(ByteOrder.LITTLE_ENDIAN).getInt(0) * 1000L));
        }
        // Dispatches to the subclass parser, which returns this same instance with its extra
        // fields filled.
        return auditTrailEntry.parse(entry);
    }

    /**
     * Default hook for events that carry nothing beyond the timestamp.
     */
    public MLAuditTrailEntry parse(BasicEntry entry) {
        return this;
    }

}
