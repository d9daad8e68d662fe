package com.evvelix.mlbluetoothsdk;

import android.util.Base64;

import com.evvelix.mlbluetoothsdk.Interfaces.IMLProductDelegate;
import com.evvelix.mlbluetoothsdk.commands.Disconnect;
import com.evvelix.mlbluetoothsdk.commands.KeepAlive;
import com.evvelix.mlbluetoothsdk.commands.ReadBatteryLevel;
import com.evvelix.mlbluetoothsdk.commands.ReadPrimaryLockState;
import com.evvelix.mlbluetoothsdk.commands.ReadSecondaryLockState;
import com.evvelix.mlbluetoothsdk.commands.UnlockPrimaryLock;
import com.evvelix.mlbluetoothsdk.commands.memory.FirmwareCounter;
import com.evvelix.mlbluetoothsdk.enums.CommandType;
import com.evvelix.mlbluetoothsdk.enums.MLBroadcastState;
import com.evvelix.mlbluetoothsdk.enums.MLDisconnectType;
import com.evvelix.mlbluetoothsdk.enums.MLRegion;
import com.evvelix.mlbluetoothsdk.enums.MLState;
import com.evvelix.mlbluetoothsdk.enums.TimeManagementStrategy;
import com.evvelix.mlbluetoothsdk.lockstate.LockState;
import com.evvelix.mlbluetoothsdk.lockstate.LockStateInterface;
import com.evvelix.mlbluetoothsdk.lockstate.MechanismOptions;
import com.evvelix.mlbluetoothsdk.lockstate.internal.LockStateManager;
import com.evvelix.mlbluetoothsdk.models.MLBatteryLevelModel;
import com.evvelix.mlbluetoothsdk.producttools.MLProductBase;
import com.evvelix.mlbluetoothsdk.producttools.ProductManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A lock the app wants to work with, built from its device id and the access profile and firmware
 * version the app's server gives for it. Its commands are queued on its ProductManager and run in
 * order once a session with the lock is open.
 */
public class MLProduct extends MLProductBase implements LockStateInterface {
    public String deviceId;
    public IMLProductDelegate delegate;
    /**
     * The telemetry region the lock reports to; the licence must have a segment for it.
     */
    public MLRegion region = MLRegion.NorthAmerica;
    public boolean isConnected;
    public boolean inBootLoaderMode;
    /**
     * The firmware the lock must advertise for the SDK to connect outside boot mode.
     */
    public Integer expectedFirmwareVersion;
    public Integer auditTrailIndex;
    /**
     * Ends the session as soon as the command queue is empty, instead of keeping it alive.
     */
    public boolean autoDisconnect;
    public MLCommandCallback<String> keepAliveCallback = (s, e) -> {
    };
    public MLBroadcastState reachability;
    public TimeManagementStrategy timeManagementStrategy = TimeManagementStrategy.DoNotWrite;
    /**
     * 1 asks for a high priority connection once services are discovered.
     */
    public int connectionPriority;
    public LockStateManager lockState;
    private final int keepAliveIntervalSeconds = 10;

    /**
     * The profile is the Base64 access profile from the app's server. It is what StartSession sends
     * to the lock, and the only key material the SDK is given, so it is also the key handed to the
     * session cipher. A profile that is not Base64 leaves both unset, and connecting then fails
     * with MLCouldNotStartSessionError.
     */
    public MLProduct(String deviceId, String profile, int firmwareVersion) {
        this.deviceId = deviceId;
        this.expectedFirmwareVersion = firmwareVersion;
        this.lockState = new LockStateManager(this);
        this.manager = new ProductManager(this);
        try {
            manager.profile = Base64.decode(profile, Base64.NO_WRAP);
            manager.key = manager.profile;
        } catch (IllegalArgumentException | NullPointerException e) {
            manager.profile = null;
            manager.key = null;
        }
    }

    public void setExpectedFirmwareVersion(Integer expectedFirmwareVersion) {
        this.expectedFirmwareVersion = expectedFirmwareVersion;
    }

    public int getKeepAliveIntervalSeconds() {
        return keepAliveIntervalSeconds;
    }

    /**
     * The firmware version the lock advertised, or null before it was seen.
     */
    public Integer getFirmwareVersion() {
        return manager == null ? null : manager.firmwareVersion;
    }

    /**
     * The primary mechanism, and the secondary one when the lock can report its state.
     */
    public List<MechanismOptions> mechanismOptions() {
        List<MechanismOptions> options = new ArrayList<>();
        options.add(MechanismOptions.Primary);
        if (manager != null && manager.memoryMap != null && manager.memoryMap.hasCommand(CommandType.ReadSecondaryLockState)) {
            options.add(MechanismOptions.Secondary);
        }
        return options;
    }

    /**
     * Unlocks for the given number of seconds; the lock receives only the low 8 bits.
     */
    public void unlockPrimaryLock(int duration, MLCommandCallback<String> callback) {
        getManager().queueCommand(new UnlockPrimaryLock(duration, callback));
    }

    public void readPrimaryLockState(MLCommandCallback<MLState> callback) {
        getManager().queueCommand(new ReadPrimaryLockState(callback));
    }

    public void readSecondaryLockState(MLCommandCallback<MLState> callback) {
        getManager().queueCommand(new ReadSecondaryLockState(callback));
    }

    public void readBatteryLevel(MLCommandCallback<MLBatteryLevelModel> callback) {
        getManager().queueCommand(new ReadBatteryLevel(callback));
    }

    public void readFirmwareCounter(MLCommandCallback<Integer> callback) {
        new FirmwareCounter(this, callback).read(this);
    }

    public void keepAlive(MLCommandCallback<String> callback) {
        getManager().queueCommand(new KeepAlive(callback));
    }

    public void disconnect(MLDisconnectType disconnectType, MLCommandCallback<String> callback) {
        getManager().queueCommand(new Disconnect(disconnectType, callback));
    }

    /**
     * Passes each new lock state to the delegate, once one is set.
     */
    @Override
    public void onChanged(LockState state) {
        if (delegate != null) {
            delegate.onLockStateChange(this, state);
        }
    }

    @Override
    public String toString() {
        return "MLProduct{deviceId=" + deviceId + ", expectedFirmwareVersion=" + expectedFirmwareVersion
                + ", firmwareVersion=" + getFirmwareVersion() + ", isConnected=" + isConnected
                + ", inBootLoaderMode=" + inBootLoaderMode + ", region=" + region + "}";
    }
}
