package com.evvelix.mlbluetoothsdk.producttools;

import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;

import com.evvelix.mlbluetoothsdk.Interfaces.IMLLockScannerDelegate;
import com.evvelix.mlbluetoothsdk.MLBluetoothSDK;
import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.MLProduct;
import com.evvelix.mlbluetoothsdk.bluetoothscanner.internal.ClientDevice;
import com.evvelix.mlbluetoothsdk.commands.BaseCommand;
import com.evvelix.mlbluetoothsdk.commands.Disconnect;
import com.evvelix.mlbluetoothsdk.commands.KeepAlive;
import com.evvelix.mlbluetoothsdk.commands.Protocol.AuditUploadProtocol;
import com.evvelix.mlbluetoothsdk.commands.ReadAuditTrail;
import com.evvelix.mlbluetoothsdk.commands.ReadAuditTrailEventIndex;
import com.evvelix.mlbluetoothsdk.commands.StartSession;
import com.evvelix.mlbluetoothsdk.commands.memory.FirmwareUpdateCommand;
import com.evvelix.mlbluetoothsdk.commands.memory.WriteAuthenticatedCommand;
import com.evvelix.mlbluetoothsdk.database.LockCounterData;
import com.evvelix.mlbluetoothsdk.database.entities.LockCounter;
import com.evvelix.mlbluetoothsdk.enums.CommandType;
import com.evvelix.mlbluetoothsdk.enums.FactoryResetExceptionType;
import com.evvelix.mlbluetoothsdk.enums.MLBroadcastState;
import com.evvelix.mlbluetoothsdk.enums.MLDisconnectType;
import com.evvelix.mlbluetoothsdk.enums.ValidationState;
import com.evvelix.mlbluetoothsdk.errors.FactoryResetException;
import com.evvelix.mlbluetoothsdk.errors.MLCommandNotAllowedError;
import com.evvelix.mlbluetoothsdk.errors.MLCommandNotAvailableError;
import com.evvelix.mlbluetoothsdk.errors.MLCouldNotStartSessionError;
import com.evvelix.mlbluetoothsdk.errors.MLHardwareDoesNotSupport;
import com.evvelix.mlbluetoothsdk.errors.MLInputIncorrectException;
import com.evvelix.mlbluetoothsdk.license.LicenseManager;
import com.evvelix.mlbluetoothsdk.lockstate.Visibility;
import com.evvelix.mlbluetoothsdk.lockstate.internal.LockStateManager;
import com.evvelix.mlbluetoothsdk.lockstate.internal.ProductReadStates;
import com.evvelix.mlbluetoothsdk.online.VESdkWebClient;
import com.evvelix.mlbluetoothsdk.utility.AsyncJob;
import com.evvelix.mlbluetoothsdk.utility.Logger;
import com.evvelix.mlbluetoothsdk.validation.LockResetType;
import com.evvelix.mlbluetoothsdk.validation.MemoryMap;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class ProductManager {
    public static final int ASLEEP_INTERVAL = 7;
    public int firmwareCounter;
    public Integer firmwareVersion;
    public byte[] key;
    public byte[] profile;
    public MemoryMap memoryMap;
    public Integer expectedKeyIndex = 0;
    public boolean inFirmwareUpdate;
    public MLDisconnectType sessionEndDisconnectType = MLDisconnectType.None;
    public List<MLCommandCallback<Integer>> rssiPendingCallbackList = new ArrayList<>();
    FactoryResetSync factoryResetSync = new FactoryResetSync();
    Integer didDiscoverDevice;
    boolean didUploadAuditEntries = false;
    boolean BuildConfig = false;
    MLProduct bluetoothDown;
    private boolean didReadAuditEntries;
    private final LinkedBlockingQueue<BaseCommand<?>> onScanFailed;
    private final ProductTimeManager shouldConnect;
    private final ProductAuditTrailManager IMLProductDelegate;
    private final ProductEncounterManager productForDevice;
    private final FirmwareManager didChangeState;
    private final FactoryResetManager didConnect;
    private final LegacyFactoryResetManager didDisconnect;
    private StartSession bluetoothReady;
    private Date shouldUpdateProductData_2;
    private MLCommandCallback<String> bluetoothFailedWithDisconnectCode = (s, e) -> {
    };
    private final AtomicInteger firmwareUpdateStatusUpdate;
    final AtomicInteger didFailToConnect;

    // Accessors used by the helper classes of this manager
    static AtomicInteger access$4100(ProductManager manager) {
        return manager.didFailToConnect;
    }

    /**
     * Returns the value just set.
     */
    static boolean access$4200(ProductManager manager, boolean didUploadAuditEntries) {
        manager.didUploadAuditEntries = didUploadAuditEntries;
        return didUploadAuditEntries;
    }

    static void access$4300(ProductManager manager, MLProduct product) {
        manager.bluetoothDown(product);
    }

    public ProductManager(MLProduct product) {
        bluetoothDown = product;

        onScanFailed = new LinkedBlockingQueue<>();
        shouldConnect = new ProductTimeManager(this);
        IMLProductDelegate = new ProductAuditTrailManager(this);
        productForDevice = new ProductEncounterManager(this);
        didChangeState = new FirmwareManager(bluetoothDown);
        didConnect = new FactoryResetManager(this);
        didDisconnect = new LegacyFactoryResetManager(this);
        // Counts down once per keep-alive with the queue empty. Example: an interval of 10 starts
        // at 11, so the decrements to 9, 6, 3, 0, -3 trigger the periodic reads. Java's % keeps -3
        // % 3 at 0, so this keeps firing every third call.
        firmwareUpdateStatusUpdate = new AtomicInteger(product.getKeepAliveIntervalSeconds() + 1);
        didFailToConnect = new AtomicInteger(ASLEEP_INTERVAL);
    }

    /**
     * A pending StartSession takes precedence over queued commands. The queue head is peeked, not
     * removed.
     */
    public BaseCommand<?> getCurrentCommand() {
        if (bluetoothReady == null) {
            return onScanFailed.peek();
        }
        return bluetoothReady;
    }

    public StartSession startSession(Runnable runnable) {
        // Runs for both outcomes and always clears bluetoothReady afterwards, so getCurrentCommand
        // falls back to the queue head.
        bluetoothReady = new StartSession((s, e) -> {
            if (e == null) {
                bluetoothDown.delegate.didConnect(bluetoothDown);
                ProductReadStates.read(bluetoothDown);
                didDiscoverDevice(bluetoothDown);
                addStateChecks();
            } else {
                // Only MLCouldNotStartSessionError reaches the delegate as a connection failure.
                // Other errors are only logged, and the runnable still runs.
                if (!(e instanceof MLCouldNotStartSessionError)) {
                    Logger.debugException(e);
                } else {
                    Logger.log("ProductMan", "StartSession FAILED - " + e.getLocalizedMessage());
                    bluetoothDown.delegate.didFailToConnect(bluetoothDown, e);
                }
                runnable.run();
            }
            bluetoothReady = null;
        });
        return bluetoothReady;
    }

    /**
     * The order matters. During the factory reset delay the product is never connected. During a
     * factory reset it is always connected, whatever the delegate says. Otherwise the delegate
     * decides from the device id and RSSI.
     */
    final boolean didDiscoverDevice(IMLLockScannerDelegate iMLLockScannerDelegate, ClientDevice clientDevice, ScanResult scanResult) {
        boolean shouldConnect;
        if (bluetoothReady()) {
            return false;
        }
        if (factoryResetSync.isInFactoryReset()) {
            return true;
        }
        shouldConnect = iMLLockScannerDelegate.shouldConnect(clientDevice.getDeviceIdString(), scanResult.getRssi());
        return shouldConnect;
    }

    private boolean bluetoothReady() {
        return factoryResetSync.isInFactoryResetDelay();
    }

    public boolean isInFactoryReset() {
        return factoryResetSync.isInFactoryReset();
    }

    public boolean hasCommands() {
        if (onScanFailed != null && !onScanFailed.isEmpty()) {
            return true;
        }
        return false;
    }

    public void ackFWUpdates(List<String> list) {
        didChangeState.acknowledgeIfNeeded(list);
    }

    public void doReset(MLCommandCallback<String> performFactoryResetCallback) {
        // Without a memory map the product type is unknown, so the callback gets
        // SessionNotInitiated.
        if (memoryMap == null) {
            performFactoryResetCallback.result(null,
                    new FactoryResetException(
                            FactoryResetExceptionType.SessionNotInitiated,
                            "You cannot reset a lock before a session with the lock has been initiated."));
            return;
        }
        LockResetType locktype = LockResetType.forProductType(memoryMap.productType);
        // For a product type with no reset type, it returns with the callback not invoked.
        if (locktype == null) {
            return;
        }
        switch (locktype) {
            case legacy:
                didDisconnect.startReset(performFactoryResetCallback);
                break;
            case deadbolt:
                didConnect.startReset(performFactoryResetCallback);
                break;
        }
    }

    public void cancelReset(MLCommandCallback<String> cancelCallback) {
        // Without a memory map no session was started, so there is no reset to cancel.
        if (memoryMap == null) {
            cancelCallback.result(null,
                    new FactoryResetException(
                            FactoryResetExceptionType.SessionNotInitiated,
                            "You cannot cancel a reset before a session with the lock has been initiated."));
            return;
        }
        LockResetType locktype = LockResetType.forProductType(memoryMap.productType);
        if (locktype == null) {
            return;
        }
        switch (locktype) {
            case legacy:
                didDisconnect.cancelReset(cancelCallback);
                break;
            case deadbolt:
                didConnect.cancelReset(cancelCallback);
                break;
        }
    }

    public void doFirmwareUpdate(int firmwareVersion) {
        // Set before the update starts so nextCommand keeps the session open and the periodic
        // reads stay off.
        inFirmwareUpdate = true;
        didChangeState.doFirmwareUpdate(bluetoothDown, firmwareVersion);
    }

    public final boolean firmwareValid() {
        // If either version is unknown, the firmware is treated as not valid.
        if (bluetoothDown.expectedFirmwareVersion != null &&
                bluetoothDown.getFirmwareVersion() != null) {
            Logger.log("Expected FW version = " + bluetoothDown.expectedFirmwareVersion + " actual = " + bluetoothDown.getFirmwareVersion());
            return Objects.equals(bluetoothDown.expectedFirmwareVersion, bluetoothDown.getFirmwareVersion());
        }
        return false;
    }

    public void addStateChecks() {
        // Restarts the keep-alive window and the periodic read countdown from now.
        shouldUpdateProductData_2 = new Date();

        firmwareUpdateStatusUpdate.set(bluetoothDown.getKeepAliveIntervalSeconds() + 1);

        if (!bluetoothDown.inBootLoaderMode) {
            if (!didUploadAuditEntries) {
                // Skipped in bootloader mode and once audit entries have been uploaded.
                AsyncJob.doInBackground(() ->
                {
                    // Keeps the session open while the lock time is being managed
                    didReadAuditEntries = true;
                    shouldConnect.performTimeManagement((date, e) -> {
                        if (e != null) {
                            Logger.debugException(e);
                        }
                        if (date != null) {
                            didDiscoverDevice(date);
                        }
                        didReadAuditEntries = false;
                    });
                });
            }
        }
    }

    // True when a context is available and the device has a network connection
    private static boolean didDiscoverDevice() {
        try {
            Context context = MLBluetoothSDK.getMLContext();
            return context != null
                    && MLBluetoothSDK.haveNetworkConnection();
        } catch (Exception ignored) {
            return false;
        }
    }

    private void didDiscoverDevice(Date date) {
        if (didDiscoverDevice()) {
            if (LicenseManager.isCommandAllowed(CommandType.EnableTelemetry)) {
                if (LicenseManager.isCommandAllowed(CommandType.ReceiveAuditEvents)) {
                    // The scanner delegate is passed only when ReceiveAuditEvents is also allowed.
                    AuditUploadProtocol.uploadPendingData(MLBluetoothSDK.getScannerDelegate(), (s, e) -> {
                    });
                } else {
                    AuditUploadProtocol.uploadPendingData(null, (s, e) -> {
                    });
                }
            }
        }

        // The encounter is logged whenever telemetry is allowed and a date was read, even without
        // a network.
        if (LicenseManager.isCommandAllowed(CommandType.EnableTelemetry))
            if (null != date) {
                productForDevice.logEncounter(date, new EncounterLogCallback());
            }
    }

    /**
     * Resets the audit state so the next upload fetches its start index again. The queued audit
     * commands are dropped first, except the current head.
     */
    final void BuildConfig() {
        clearAuditTrailCommands();
        didDiscoverDevice = null;
        BuildConfig = false;
        bluetoothDown.auditTrailIndex = null;
        LockCounterData.clearLockCounter(bluetoothDown.deviceId);
    }

    private void didDiscoverDevice(MLProduct product) {
        // BuildConfig marks an audit upload in progress. It is set before the asynchronous counter
        // lookup so a second call cannot start another upload. It is cleared on the failure paths
        // below.
        if (!BuildConfig && !product.inBootLoaderMode) {
            if (LicenseManager.isCommandAllowed(CommandType.EnableTelemetry)) {
                BuildConfig = true;
                LockCounterData.getLockCounter(bluetoothDown.deviceId, new LockCounterCallback(this, product));
            }
        }
    }

    final void bluetoothDown(MLProduct product) {
        bluetoothDown(product, (integer, e) -> IMLLockScannerDelegate(product, integer));
    }

    private void IMLLockScannerDelegate(MLProduct product, Integer useLastReadIndex) {
        product.readFirmwareCounter((counter, e) -> {
            if (e == null) {
                firmwareCounter = counter.intValue();
                // With no audit index there is nothing to send, so the upload ends and the
                // in-progress flag is released.
                if (useLastReadIndex == null) {
                    BuildConfig = false;
                    return;
                }
                bluetoothReady(product, useLastReadIndex);
                return;
            }
            BuildConfig = false;
        });
    }

    private void bluetoothReady(MLProduct product, Integer useLastReadIndex) {
        // The index is stored only on success, so a failed send is retried later from the previous
        // index.
        IMLProductDelegate.readAndSendTrail(firmwareCounter, useLastReadIndex.intValue(), (integer, e) -> {
            if (e == null) {
                LockCounterData.updateLockCounterAuditTrailIndex(product.deviceId, integer.intValue());
            }
        });
    }

    private void bluetoothDown(MLProduct product, MLCommandCallback<Integer> callback) {
        // A cached index skips the web lookup. BuildConfig() clears the cache.
        Integer auditTrailIndex = this.didDiscoverDevice;
        if (auditTrailIndex != null) {
            callback.result(auditTrailIndex, null);
            return;
        }
        IMLLockScannerDelegate(product, callback);
    }

    // Uses the highest of the stored, server side and lock side audit trail indexes
    private void IMLLockScannerDelegate(MLProduct product, MLCommandCallback<Integer> callback) {
        VESdkWebClient.getClient().getWebsAuditCounter(product.deviceId, (response, e) -> {
            LockCounter counterForDevice = LockCounterData.lockCounterDao.getCounterForDevice(product.deviceId);
            int auditTrailCounter;
            if (counterForDevice != null) {
                auditTrailCounter = counterForDevice.auditTrailCounter;
            } else {
                auditTrailCounter = 0;
            }
            if (response != null && response.auditEventIndex > auditTrailCounter) {
                auditTrailCounter = response.auditEventIndex;
            }
            if (product.auditTrailIndex != null && product.auditTrailIndex.intValue() > auditTrailCounter) {
                auditTrailCounter = product.auditTrailIndex.intValue();
            }
            didDiscoverDevice = auditTrailCounter;
            callback.result(auditTrailCounter, null);
        });
    }

    public BaseCommand<?> popCurrentCommand() {
        BaseCommand<?> command = onScanFailed.poll();
        if (command == null)
            return null;
        // Taking a firmware update command off the queue after a canceled reset confirms the
        // cancellation. A failed confirmation is only logged.
        if (command instanceof FirmwareUpdateCommand && factoryResetSync.isFactoryResetCanceled()) {
            try {
                factoryResetSync.confirmCanceled();
            } catch (Exception e) {
                Logger.debugException(e);
            }
        }
        return command;
    }

    public void nextCommand() {
        // End of the keep-alive interval since the last state checks
        final Date endTime = new Date(shouldUpdateProductData_2.getTime() + bluetoothDown.getKeepAliveIntervalSeconds() * 1000L);
        boolean readyToSend = false;
        // Loops until the queue head passes validation. Heads that fail are removed through
        // popCurrentCommand, which can also confirm a canceled factory reset.
        while (!readyToSend) {
            if (onScanFailed.isEmpty()) {
                if (bluetoothReady(endTime)) {
                    bluetoothDown.keepAlive(shouldConnect());
                    bluetoothDown();
                } else {
                    didFailToConnect.set(6);
                    bluetoothDown.disconnect(sessionEndDisconnectType, (s, e) -> {
                    });
                }
                continue;
            }

            // Check if command should be skipped
            readyToSend = IMLLockScannerDelegate(onScanFailed.peek());
            if (readyToSend) {
                Visibility.resetVisibility(bluetoothDown);
            } else {
                popCurrentCommand();
            }
        }
    }

    private void bluetoothDown() {
        // The periodic audit upload and state read are paused in bootloader mode and during a
        // firmware update.
        if (bluetoothDown.inBootLoaderMode || inFirmwareUpdate)
            return;

        if (firmwareUpdateStatusUpdate.decrementAndGet() % 3 == 0) {
            didDiscoverDevice(bluetoothDown);

            ProductReadStates.read(bluetoothDown);
        }
    }

    private MLCommandCallback<String> shouldConnect() {
        // With auto disconnect on, keep-alive results are discarded.
        return bluetoothDown.autoDisconnect
                ? (s, e) -> {}
                : bluetoothDown.keepAliveCallback;
    }

    // False once the session should end: nothing keeps it busy and it auto-disconnects or its time is up
    private boolean bluetoothReady(Date endTime) {
        // An audit read, firmware update or factory reset keeps the session alive, whatever the
        // time.
        if (!didReadAuditEntries && !inFirmwareUpdate && !bluetoothDown.manager.isInFactoryReset()) {
            if (bluetoothDown.autoDisconnect || !new Date().before(endTime)) {
                return false;
            }
        }
        return true;
    }

    /**
     * These commands may run while the lock is in bootloader mode.
     */
    private static boolean bluetoothReady(BaseCommand<?> command) {
        if (command instanceof WriteAuthenticatedCommand
                || command instanceof StartSession) {
            return true;
        }
        if (command instanceof Disconnect || command instanceof KeepAlive) {
            return true;
        }
        return false;
    }

    private boolean IMLLockScannerDelegate(BaseCommand<?> command) {
        if (command == null) {
            return false;
        }

        // Outside the small set of session-level commands, nothing runs in bootloader mode.
        if (bluetoothDown.inBootLoaderMode && !bluetoothReady(command)) {
            // Command is not allowed while booted into bootloader
            command.fail(new MLCommandNotAvailableError());
            return false;
        }

        // Firmware update commands are dropped without calling fail once a factory reset was
        // canceled.
        if (command instanceof FirmwareUpdateCommand && factoryResetSync.isFactoryResetCanceled()) {
            return false;
        }

        // Every other invalid command is failed with an error matching its validation state before
        // it is skipped.
        ValidationState valid = command.isValid(bluetoothDown);

        if (valid != ValidationState.Valid) {

            switch (valid) {

                case Expired:
                    command.fail(new Exception("Command is Expired"));
                    return false;
                case HardwareDoesNotSupport:
                    command.fail(new MLHardwareDoesNotSupport());
                    break;
                case CommandNotAllowed:
                    command.fail(new MLCommandNotAllowedError());
                    break;
                case InputNotValid:
                    command.fail(new MLInputIncorrectException("Input failed validation"));
                    break;
                default:
                    command.fail(new Exception("Unexpected validation error"));
                    break;
            }
            return false;
        }

        return true;
    }

    public void clearCommandList() {
        onScanFailed.clear();
    }

    final boolean IMLLockScannerDelegate() {
        if (onScanFailed.isEmpty()) {
            return false;
        }
        for (BaseCommand<?> c : onScanFailed) {
            if (c instanceof FirmwareUpdateCommand) {
                return true;
            }
        }
        return false;
    }

    public void clearFirmwareUpdateCommands() {
        try {
            // Exceptions while collecting or removing are logged, not rethrown.
            List<BaseCommand<?>> updateCommands = new ArrayList<>();
            for (BaseCommand<?> c : onScanFailed) {
                if (c instanceof FirmwareUpdateCommand) {
                    updateCommands.add(c);
                }
            }
            onScanFailed.removeAll(updateCommands);
        } catch (Exception e) {
            Logger.debugException(e);
        }
    }

    public void queueCommand(BaseCommand<?> command) {
        onScanFailed.add(command);
    }

    private boolean didDiscoverDevice(BaseCommand command) {
        // Only audit commands that are not the queue head match. The head is the current command
        // and stays queued.
        if (command instanceof ReadAuditTrail
                || command instanceof ReadAuditTrailEventIndex) {
            if (command != onScanFailed.peek()) {
                return true;
            }
        }
        return false;
    }

    public void clearAuditTrailCommands() {
        try {
            onScanFailed.removeIf(command -> didDiscoverDevice(command));
        } catch (Exception e) {
            Logger.debugException(e);
        }
    }

    public void failCommandQueue(Exception exception) {
        // Every queued command gets the same exception, and then the queue is emptied.
        for (BaseCommand<?> currentCommand : onScanFailed) {
            currentCommand.fail(exception);
        }

        onScanFailed.clear();
    }

    private void bluetoothFailedWithDisconnectCode() {
        Handler handler = new Handler(LockStateManager.timerThreads().getLooper());
        // AsleepTimer is started on the timer thread's looper, not the caller's thread.
        handler.post(() -> new AsleepTimer(this).start());
    }

    public void restartAsleepCountdown() {
        // Setup asleep check, this is a client side check to indicate if the lock has gone to sleep
        didFailToConnect.set(ASLEEP_INTERVAL);

        if (!didUploadAuditEntries)
            bluetoothFailedWithDisconnectCode();
    }

    public void updateBroadcastState(MLBroadcastState broadcastState) {
        if (bluetoothDown.reachability != broadcastState) {
            // The delegate is notified only on a change and sees the previous reachability still
            // on the product.
            bluetoothDown.delegate.didChangeState(
                    bluetoothDown, broadcastState);

            bluetoothDown.reachability = broadcastState;
        }
    }

    public void completeDisconnectCallback() {
        // Runs once, then it is replaced by a no-op so a repeated disconnect does not call it
        // again.
        bluetoothFailedWithDisconnectCode.result("Success", null);
        bluetoothFailedWithDisconnectCode = (s, e) -> {
        };

        onScanFailed.forEach(BaseCommand::onDisconnect);
    }

    public void setDisconnectCallback(MLCommandCallback<String> disconnectCallback) {
        bluetoothFailedWithDisconnectCode = disconnectCallback;
    }

    /**
     * The result object is ignored. Only a non-null exception has any effect, and it is logged.
     */
    static final class EncounterLogCallback implements MLCommandCallback {
        // Bookkeeping counters updated along each path.
        private static int state = 1;
        private static int step;

        @Override
        public final void result(Object obj, Exception exc) {
            int i = 2 % 2;
            int current = step;
            int i1 = current ^ 0x41;
            int i2 = -(-((current & 0x41) << 1));
            // This equals step + 65, so from step 0 state becomes 65.
            int i3 = (i1 ^ i2) + ((i2 & i1) << 1);
            state = i3 % 128;
            int i4 = i3 % 2;
            handleError(exc);
            if (i4 == 0) {
                ((EncounterLogCallback) null).superHashCode();
                throw null;
            }
        }

        private static void handleError(Exception exception) {
            int i = 2 % 2;
            int current = step;
            int i1 = (current ^ 0x45) + ((current & 0x45) << 1);
            state = i1 % 128;
            l1: {
                if (i1 % 2 == 0) {
                    int i2 = 6 / 0;
                    if (exception == null) {
                        break l1;
                    }
                } else if (exception == null) {
                    break l1;
                }
                // A null exception is not logged. The counters below are still updated.
                Logger.debugException(exception);
                int current1 = step;
                int i2 = current1 & 0x69;
                int i3 = (current1 ^ 0x69 | i2) << 1;
                int i4 = -((current1 | 0x69) & ~i2);
                int i5 = (i3 ^ i4) + ((i4 & i3) << 1);
                state = i5 % 128;
                int i6 = i5 % 2;
            }
            int i2 = state;
            // This equals state + 119, reduced mod 128 into step.
            int i3 = ((i2 | 0x77) << 1) - (i2 ^ 0x77);
            step = i3 % 128;
            int i4 = i3 % 2;
        }

        private int superHashCode() {
            return super.hashCode();
        }
    }

    /**
     * Success hands the stored product to the manager through access$4300. Failure only clears the
     * manager's busy flag.
     */
    static final class LockCounterCallback implements MLCommandCallback {
        // Bookkeeping counters updated along each path.
        private static int state = 1;
        private static int step;
        private ProductManager manager;
        private MLProduct product;

        LockCounterCallback(ProductManager productManager, MLProduct mLProduct) {
            this.manager = productManager;
            this.product = mLProduct;
        }

        @Override
        public final void result(Object object, Exception exception) {
            int i = 2 % 2;
            int current = step;
            int i1 = (current ^ 0x71 | current & 0x71) << 1;
            int i2 = -(~current & 0x71 | current & ~0x71);
            int i3 = (i1 & i2) + (i2 | i1);
            state = i3 % 128;
            int i4 = i3 % 2;
            this.handleResult(exception);
            int i5 = step + 45;
            state = i5 % 128;
            if (i5 % 2 == 0) {
                ((LockCounterCallback) null).superHashCode();
                throw null;
            }
        }

        private void handleResult(Exception exception) {
            int i = 2 % 2;
            int i1 = step + 31;
            int i2 = i1 % 128;
            state = i2;
            int i3 = i1 % 2;
            // Only the exception decides the path. The result object is never read.
            if (exception == null) {
                int i4 = i2 & ~0x53 | ~i2 & 0x53;
                int i5 = -(-((i2 & 0x53) << 1));
                // This equals state + 83. With step 0 on entry, state 31 gives step 114.
                int i6 = ((i4 | i5) << 1) - (i4 ^ i5);
                step = i6 % 128;
                if (i6 % 2 != 0) {
                    ProductManager.access$4300(this.manager, this.product);
                    ((LockCounterCallback) null).superHashCode();
                    throw null;
                }
                ProductManager.access$4300(this.manager, this.product);
                int current = step;
                int i7 = (current | 0x4f) << 1;
                int i8 = -(current ^ 0x4f);
                int i9 = ((i7 | i8) << 1) - (i8 ^ i7);
                state = i9 % 128;
                if (i9 % 2 == 0) {
                    int i10 = 22 / 0;
                }
                return;
            }
            // Only the error path clears busy in this class.
            this.manager.BuildConfig = false;
            int i4 = step + 33;
            state = i4 % 128;
            int i5 = i4 % 2;
        }

        private int superHashCode() {
            return super.hashCode();
        }
    }

    /**
     * Timer of 30000 ms ticking every 1000 ms. onFinish restarts it, so it runs until a tick cancels
     * it.
     */
    static final class AsleepTimer extends CountDownTimer {
        // Bookkeeping counters updated along each path.
        private static int state = 1;
        private static int step;
        private ProductManager manager;

        AsleepTimer(ProductManager productManager) {
            super(30000L, 1000L);
            this.manager = productManager;
        }

        @Override
        public final void onTick(long l) {
            int i = 2 % 2;
            int current = step;
            int i1 = (current ^ 0x18) + ((current & 0x18) << 1) - 1;
            state = i1 % 128;
            l1: {
                l2: {
                    if (i1 % 2 == 0) {
                        ProductManager.access$4200(this.manager, true);
                        // Ticks continue while the counter from access$4100 is positive. At zero or
                        // below, the product is reported asleep and the timer stops.
                        if (ProductManager.access$4100(this.manager).get() > 0) {
                            break l2;
                        }
                    } else {
                        ProductManager.access$4200(this.manager, true);
                        if (ProductManager.access$4100(this.manager).get() > 0) {
                            break l2;
                        }
                    }
                    int i2 = state;
                    // This equals state + 95. Its parity decides whether access$4200 gets true or
                    // false after the asleep update.
                    int i3 = ((i2 | 0x60) << 1) - (i2 ^ 0x60) - 1;
                    step = i3 % 128;
                    if (i3 % 2 != 0) {
                        this.manager.updateBroadcastState(MLBroadcastState.asleep);
                        ProductManager.access$4200(this.manager, true);
                    } else {
                        this.manager.updateBroadcastState(MLBroadcastState.asleep);
                        ProductManager.access$4200(this.manager, false);
                    }
                    this.cancel();
                    break l1;
                }
                // At exactly 7, a product with autoDisconnect off is told it is awake and its
                // reachability is set to awake. This happens at most once per countdown, because the
                // counter only decreases.
                if (ProductManager.access$4100(this.manager).get() == 7) {
                    int i2 = state;
                    int i3 = ((i2 | 0x4f) << 1) - (i2 ^ 0x4f);
                    step = i3 % 128;
                    if (i3 % 2 != 0) {
                        boolean autoDisconnect = this.manager.bluetoothDown.autoDisconnect;
                        ((AsleepTimer) null).superHashCode();
                        throw null;
                    }
                    if (!this.manager.bluetoothDown.autoDisconnect) {
                        this.manager.bluetoothDown.delegate.didChangeState(this.manager.bluetoothDown, MLBroadcastState.awake);
                        this.manager.bluetoothDown.reachability = MLBroadcastState.awake;
                        int current1 = step;
                        int i4 = current1 & 0x49;
                        int i5 = ((current1 ^ 0x49 | i4) << 1) - ((current1 | 0x49) & ~i4);
                        state = i5 % 128;
                        if (i5 % 2 == 0) {
                            int i6 = 2 % 4;
                        }
                    }
                }
            }
            // Runs on every tick, including the one that cancels. After stopping, the counter is one
            // below the value that stopped it, for example 0 becomes -1.
            ProductManager.access$4100(this.manager).set(ProductManager.access$4100(this.manager).get() - 1);
            int i2 = state;
            int i3 = i2 & 0x71;
            int i4 = -(-(i2 | 0x71));
            int i5 = (i3 ^ i4) + ((i4 & i3) << 1);
            step = i5 % 128;
            int i6 = i5 % 2;
        }

        @Override
        public final void onFinish() {
            int i = 2 % 2;
            int i1 = step + 107;
            state = i1 % 128;
            int i2 = i1 % 2;
            // Restarting here keeps the 30 s cycle going until onTick cancels.
            start();
            if (i2 == 0) {
                ((AsleepTimer) null).superHashCode();
                throw null;
            }
            int current = step;
            int i3 = -2 - ~(((current | 0x64) << 1) - (current ^ 0x64));
            state = i3 % 128;
            if (i3 % 2 == 0) {
                throw null;
            }
        }

        private int superHashCode() {
            return super.hashCode();
        }
    }
}
