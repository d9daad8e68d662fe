/*
 * Runs one lock's Bluetooth session on the client side: a queue of commands, session start,
 * keep-alive rounds, periodic state reads, lock time management, audit trail upload, factory reset
 * and firmware update dispatch, and a client-side asleep timer. A successful StartSession callback
 * notifies the delegate, reads states, starts an audit upload and calls addStateChecks, which
 * opens the keep-alive window that nextCommand later measures. nextCommand either finds a valid
 * queue head or, with an empty queue, requests a keep-alive or a disconnect. The audit upload runs
 * as a chain of callbacks: LockCounterCallback, fetchAuditIndexAndUpload, getAuditTrailIndex,
 * readFirmwareCounterAndSend, then sendAuditTrail. Shared flags such as inTimeManagement,
 * inFirmwareUpdate and auditUploadInProgress, plus two atomic countdowns, tie these paths
 * together.
 */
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

/**
 * There is one instance per MLProduct. The nested callback and timer classes below read and write
 * its package-private fields auditUploadInProgress, asleepTimerStarted and asleepCountdown
 * directly.
 */
public class ProductManager {
    /**
     * Number of one-second AsleepTimer ticks a refilled countdown lasts before the product is
     * reported asleep. A tick that still sees exactly this value reports the product awake.
     */
    public static final int ASLEEP_INTERVAL = 7;
    public int firmwareCounter;
    public Integer firmwareVersion;
    public byte[] key;
    public byte[] profile;
    public MemoryMap memoryMap;
    public Integer expectedKeyIndex = 0;
    public boolean inFirmwareUpdate;
    /**
     * The disconnect type that nextCommand passes when it ends an idle or expired session. It
     * starts as None.
     */
    public MLDisconnectType sessionEndDisconnectType = MLDisconnectType.None;
    public List<MLCommandCallback<Integer>> rssiPendingCallbackList = new ArrayList<>();
    FactoryResetSync factoryResetSync = new FactoryResetSync();
    /**
     * The highest audit index found by fetchAuditTrailIndex. While it is set, getAuditTrailIndex
     * answers from it without a web request, and resetAuditState sets it back to null.
     */
    Integer cachedAuditTrailIndex;
    /**
     * AsleepTimer sets this on its first tick, not when the timer is posted. While it is true,
     * restartAsleepCountdown starts no new timer and addStateChecks skips time management.
     */
    boolean asleepTimerStarted = false;
    boolean auditUploadInProgress = false;
    MLProduct product;
    /**
     * True while a background time management run is pending. keepSessionAlive keeps the session
     * open while it is set.
     */
    private boolean inTimeManagement;
    private final LinkedBlockingQueue<BaseCommand<?>> commandQueue;
    private final ProductTimeManager timeManager;
    private final ProductAuditTrailManager auditTrailManager;
    private final ProductEncounterManager encounterManager;
    private final FirmwareManager firmwareManager;
    private final FactoryResetManager factoryResetManager;
    private final LegacyFactoryResetManager legacyFactoryResetManager;
    /**
     * Takes precedence over the queue head in getCurrentCommand until its own callback clears it.
     */
    private StartSession pendingStartSession;
    private Date stateChecksTime;
    /**
     * After each completeDisconnectCallback this is replaced with a no-op, so a stored callback is
     * answered at most once.
     */
    private MLCommandCallback<String> disconnectCallback = (s, e) -> {
    };
    /**
     * Counts keep-alive rounds. runPeriodicReads reads states whenever the decremented value is a
     * multiple of 3.
     */
    private final AtomicInteger periodicReadCountdown;
    /**
     * Decremented once per AsleepTimer tick and refilled by restartAsleepCountdown. A value of
     * zero or below makes the next tick report the product asleep.
     */
    final AtomicInteger asleepCountdown;

    /**
     * The helper managers receive this instance, except FirmwareManager, which receives the
     * product. The periodic read countdown starts one above the keep-alive interval, so an
     * interval of 10 gives 11.
     */
    public ProductManager(MLProduct product) {
        this.product = product;

        commandQueue = new LinkedBlockingQueue<>();
        timeManager = new ProductTimeManager(this);
        auditTrailManager = new ProductAuditTrailManager(this);
        encounterManager = new ProductEncounterManager(this);
        firmwareManager = new FirmwareManager(product);
        factoryResetManager = new FactoryResetManager(this);
        legacyFactoryResetManager = new LegacyFactoryResetManager(this);
        periodicReadCountdown = new AtomicInteger(product.getKeepAliveIntervalSeconds() + 1);
        asleepCountdown = new AtomicInteger(ASLEEP_INTERVAL);
    }

    /**
     * Returns the pending StartSession while one exists, otherwise the queue head without removing
     * it. Returns null when both are empty.
     */
    public BaseCommand<?> getCurrentCommand() {
        if (pendingStartSession == null) {
            return commandQueue.peek();
        }
        return pendingStartSession;
    }

    /**
     * Builds and stores a StartSession. runnable runs only on the failure paths, after the error
     * has been logged or reported.
     */
    public StartSession startSession(Runnable runnable) {
        // Runs for both outcomes and always clears pendingStartSession afterwards, so
        // getCurrentCommand falls back to the queue head.
        pendingStartSession = new StartSession((s, e) -> {
            if (e == null) {
                product.delegate.didConnect(product);
                ProductReadStates.read(product);
                uploadAuditTrail(product);
                addStateChecks();
            } else {
                // Only an MLCouldNotStartSessionError reaches the delegate as a failed connect.
                // Any other error is just logged, and runnable still runs in both cases.
                if (!(e instanceof MLCouldNotStartSessionError)) {
                    Logger.debugException(e);
                } else {
                    Logger.log("ProductMan", "StartSession FAILED - " + e.getLocalizedMessage());
                    product.delegate.didFailToConnect(product, e);
                }
                runnable.run();
            }
            pendingStartSession = null;
        });
        return pendingStartSession;
    }

    /**
     * Order matters here. The factory reset delay blocks connecting even while a reset is active,
     * and an active reset connects without asking the scanner delegate about the device id and
     * RSSI.
     */
    final boolean shouldConnect(IMLLockScannerDelegate scannerDelegate, ClientDevice clientDevice, ScanResult scanResult) {
        if (isInFactoryResetDelay()) {
            return false;
        }
        if (factoryResetSync.isInFactoryReset()) {
            return true;
        }
        return scannerDelegate.shouldConnect(clientDevice.getDeviceIdString(), scanResult.getRssi());
    }

    private boolean isInFactoryResetDelay() {
        return factoryResetSync.isInFactoryResetDelay();
    }

    public boolean isInFactoryReset() {
        return factoryResetSync.isInFactoryReset();
    }

    public boolean hasCommands() {
        if (commandQueue != null && !commandQueue.isEmpty()) {
            return true;
        }
        return false;
    }

    public void ackFWUpdates(List<String> list) {
        firmwareManager.acknowledgeIfNeeded(list);
    }

    /**
     * Chooses the reset flow from memoryMap's product type: legacy types go to
     * LegacyFactoryResetManager and deadbolt types to FactoryResetManager. If the type maps to no
     * LockResetType, the method returns without calling the callback.
     */
    public void doReset(MLCommandCallback<String> performFactoryResetCallback) {
        if (memoryMap == null) {
            performFactoryResetCallback.result(null,
                    new FactoryResetException(
                            FactoryResetExceptionType.SessionNotInitiated,
                            "You cannot reset a lock before a session with the lock has been initiated."));
            return;
        }
        LockResetType locktype = LockResetType.forProductType(memoryMap.productType);
        if (locktype == null) {
            return;
        }
        switch (locktype) {
            case legacy:
                legacyFactoryResetManager.startReset(performFactoryResetCallback);
                break;
            case deadbolt:
                factoryResetManager.startReset(performFactoryResetCallback);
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
        // Same dispatch as doReset. An unmapped product type returns without calling
        // cancelCallback.
        LockResetType locktype = LockResetType.forProductType(memoryMap.productType);
        if (locktype == null) {
            return;
        }
        switch (locktype) {
            case legacy:
                legacyFactoryResetManager.cancelReset(cancelCallback);
                break;
            case deadbolt:
                factoryResetManager.cancelReset(cancelCallback);
                break;
        }
    }

    /**
     * Sets inFirmwareUpdate before handing off, which keeps keepSessionAlive true and makes
     * runPeriodicReads return early. This method does not clear the flag.
     */
    public void doFirmwareUpdate(int firmwareVersion) {
        inFirmwareUpdate = true;
        firmwareManager.doFirmwareUpdate(product, firmwareVersion);
    }

    /**
     * Returns false when either version is unknown. For example, expected 120 with an actual
     * version of null gives false; only equal, non-null values give true.
     */
    public final boolean firmwareValid() {
        if (product.expectedFirmwareVersion != null &&
                product.getFirmwareVersion() != null) {
            Logger.log("Expected FW version = " + product.expectedFirmwareVersion + " actual = " + product.getFirmwareVersion());
            return Objects.equals(product.expectedFirmwareVersion, product.getFirmwareVersion());
        }
        return false;
    }

    /**
     * Restarts the keep-alive window that nextCommand measures from stateChecksTime and refills
     * the periodic read countdown. nextCommand reads stateChecksTime, so this must have run at
     * least once before it.
     */
    public void addStateChecks() {
        stateChecksTime = new Date();

        periodicReadCountdown.set(product.getKeepAliveIntervalSeconds() + 1);

        if (!product.inBootLoaderMode) {
            if (!asleepTimerStarted) {
                // Skipped in bootloader mode and once the asleep timer has started.
                AsyncJob.doInBackground(() ->
                {
                    // Keeps the session open while the lock time is being managed
                    inTimeManagement = true;
                    timeManager.performTimeManagement((date, e) -> {
                        if (e != null) {
                            Logger.debugException(e);
                        }
                        if (date != null) {
                            // A date from time management triggers the data upload and encounter
                            // logging. inTimeManagement is cleared only after that, whether or not
                            // an error came back.
                            uploadDataAndLogEncounter(date);
                        }
                        inTimeManagement = false;
                    });
                });
            }
        }
    }

    // True when a context is available and the device has a network connection
    private static boolean isOnline() {
        // Any exception while reading the context or the network state counts as offline.
        try {
            Context context = MLBluetoothSDK.getMLContext();
            return context != null
                    && MLBluetoothSDK.haveNetworkConnection();
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * The pending data upload needs both a network connection and the telemetry licence, and the
     * scanner delegate is passed only when ReceiveAuditEvents is also allowed. Encounter logging
     * needs telemetry and a non-null date, but no network check.
     */
    private void uploadDataAndLogEncounter(Date date) {
        if (isOnline()) {
            if (LicenseManager.isCommandAllowed(CommandType.EnableTelemetry)) {
                if (LicenseManager.isCommandAllowed(CommandType.ReceiveAuditEvents)) {
                    AuditUploadProtocol.uploadPendingData(MLBluetoothSDK.getScannerDelegate(), (s, e) -> {
                    });
                } else {
                    AuditUploadProtocol.uploadPendingData(null, (s, e) -> {
                    });
                }
            }
        }

        if (LicenseManager.isCommandAllowed(CommandType.EnableTelemetry))
            if (null != date) {
                encounterManager.logEncounter(date, new EncounterLogCallback());
            }
    }

    /**
     * Drops queued audit reads other than the head, clears the cached and product-side indexes and
     * the stored lock counter, and releases the upload guard so the next uploadAuditTrail starts
     * fresh.
     */
    final void resetAuditState() {
        clearAuditTrailCommands();
        cachedAuditTrailIndex = null;
        auditUploadInProgress = false;
        product.auditTrailIndex = null;
        LockCounterData.clearLockCounter(product.deviceId);
    }

    /**
     * Skipped in bootloader mode and when telemetry is not licensed. The asynchronous lock counter
     * lookup answers through LockCounterCallback, which continues with fetchAuditIndexAndUpload.
     */
    private void uploadAuditTrail(MLProduct product) {
        // auditUploadInProgress marks an audit upload in progress. It is set before the
        // asynchronous counter lookup so a second call cannot start another upload. It is cleared
        // on the failure paths below.
        if (!auditUploadInProgress && !product.inBootLoaderMode) {
            if (LicenseManager.isCommandAllowed(CommandType.EnableTelemetry)) {
                auditUploadInProgress = true;
                LockCounterData.getLockCounter(this.product.deviceId, new LockCounterCallback(this, product));
            }
        }
    }

    /**
     * The error from getAuditTrailIndex is ignored, and the index goes straight to
     * readFirmwareCounterAndSend.
     */
    final void fetchAuditIndexAndUpload(MLProduct product) {
        getAuditTrailIndex(product, (integer, e) -> readFirmwareCounterAndSend(product, integer));
    }

    /**
     * Stores the firmware counter read from the lock, then sends the trail from the given index. A
     * read error or a null index ends the chain and clears auditUploadInProgress.
     */
    private void readFirmwareCounterAndSend(MLProduct product, Integer useLastReadIndex) {
        product.readFirmwareCounter((counter, e) -> {
            if (e == null) {
                firmwareCounter = counter.intValue();
                if (useLastReadIndex == null) {
                    auditUploadInProgress = false;
                    return;
                }
                sendAuditTrail(product, useLastReadIndex);
                return;
            }
            auditUploadInProgress = false;
        });
    }

    /**
     * Passes the stored firmwareCounter and the starting index to the audit trail manager. On
     * success, the index it returns is saved as the device's lock counter audit index.
     */
    private void sendAuditTrail(MLProduct product, Integer useLastReadIndex) {
        auditTrailManager.readAndSendTrail(firmwareCounter, useLastReadIndex.intValue(), (integer, e) -> {
            if (e == null) {
                LockCounterData.updateLockCounterAuditTrailIndex(product.deviceId, integer.intValue());
            }
        });
    }

    private void getAuditTrailIndex(MLProduct product, MLCommandCallback<Integer> callback) {
        // A cached index skips the web lookup. resetAuditState() clears the cache.
        Integer auditTrailIndex = this.cachedAuditTrailIndex;
        if (auditTrailIndex != null) {
            callback.result(auditTrailIndex, null);
            return;
        }
        fetchAuditTrailIndex(product, callback);
    }

    // Uses the highest of the stored, server side and lock side audit trail indexes
    private void fetchAuditTrailIndex(MLProduct product, MLCommandCallback<Integer> callback) {
        // The web error is ignored, and a null response just leaves the local values. For example,
        // stored 5, server 12 and lock 8 give 12, which is cached and passed on with no error.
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
            cachedAuditTrailIndex = auditTrailCounter;
            callback.result(auditTrailCounter, null);
        });
    }

    /**
     * Removes and returns the head, or returns null on an empty queue. Removing a firmware update
     * command while a factory reset is canceled confirms the cancellation; a failure there is only
     * logged.
     */
    public BaseCommand<?> popCurrentCommand() {
        BaseCommand<?> command = commandQueue.poll();
        if (command == null)
            return null;
        if (command instanceof FirmwareUpdateCommand && factoryResetSync.isFactoryResetCanceled()) {
            try {
                factoryResetSync.confirmCanceled();
            } catch (Exception e) {
                Logger.debugException(e);
            }
        }
        return command;
    }

    /**
     * Loops until the queue head passes validateCommand, popping each head that fails. The valid
     * head stays queued. With an empty queue it requests a keep-alive (plus periodic reads) or a
     * disconnect, then goes round again.
     */
    public void nextCommand() {
        // End of the keep-alive interval since the last state checks
        final Date endTime = new Date(stateChecksTime.getTime() + product.getKeepAliveIntervalSeconds() * 1000L);
        boolean readyToSend = false;
        while (!readyToSend) {
            if (commandQueue.isEmpty()) {
                if (keepSessionAlive(endTime)) {
                    product.keepAlive(keepAliveResultCallback());
                    runPeriodicReads();
                } else {
                    // Sets the countdown one below ASLEEP_INTERVAL, so the next AsleepTimer tick
                    // does not report the product awake.
                    asleepCountdown.set(6);
                    product.disconnect(sessionEndDisconnectType, (s, e) -> {
                    });
                }
                continue;
            }

            // Check if command should be skipped
            readyToSend = validateCommand(commandQueue.peek());
            if (readyToSend) {
                Visibility.resetVisibility(product);
            } else {
                // validateCommand has already failed each dropped head, except firmware update
                // commands during a canceled reset. Those are dropped without an error, and
                // popCurrentCommand confirms the cancel.
                popCurrentCommand();
            }
        }
    }

    /**
     * Example: an interval of 10 starts the countdown at 11, and calls decrement it to 10, 9
     * (read), 8, 7, 6 (read) and so on. Below zero, Java's remainder is still 0 for -3 and -6, so
     * reads continue every third call.
     */
    private void runPeriodicReads() {
        if (product.inBootLoaderMode || inFirmwareUpdate)
            return;

        if (periodicReadCountdown.decrementAndGet() % 3 == 0) {
            uploadAuditTrail(product);

            ProductReadStates.read(product);
        }
    }

    /**
     * With autoDisconnect set, the keep-alive result is discarded; otherwise it goes to
     * product.keepAliveCallback.
     */
    private MLCommandCallback<String> keepAliveResultCallback() {
        return product.autoDisconnect
                ? (s, e) -> {}
                : product.keepAliveCallback;
    }

    // False once the session should end: nothing keeps it busy and it auto-disconnects or its time is up
    private boolean keepSessionAlive(Date endTime) {
        // Example: with endTime t + 10 s, a check at exactly t + 10 s is not before endTime and
        // returns false unless a busy flag is set.
        if (!inTimeManagement && !inFirmwareUpdate && !product.manager.isInFactoryReset()) {
            if (product.autoDisconnect || !new Date().before(endTime)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only these four command types may run in bootloader mode. validateCommand fails every other
     * command with MLCommandNotAvailableError.
     */
    private static boolean allowedInBootLoader(BaseCommand<?> command) {
        if (command instanceof WriteAuthenticatedCommand
                || command instanceof StartSession) {
            return true;
        }
        if (command instanceof Disconnect || command instanceof KeepAlive) {
            return true;
        }
        return false;
    }

    /**
     * Checks run in order: the null check, the bootloader check, firmware commands during a
     * canceled reset, and then the command's own isValid. Each rejection except the null and
     * canceled-firmware cases fails the command with an error matching the reason.
     */
    private boolean validateCommand(BaseCommand<?> command) {
        if (command == null) {
            return false;
        }

        if (product.inBootLoaderMode && !allowedInBootLoader(command)) {
            // Command is not allowed while booted into bootloader
            command.fail(new MLCommandNotAvailableError());
            return false;
        }

        if (command instanceof FirmwareUpdateCommand && factoryResetSync.isFactoryResetCanceled()) {
            return false;
        }

        ValidationState valid = command.isValid(product);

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
        commandQueue.clear();
    }

    final boolean hasFirmwareUpdateCommands() {
        if (commandQueue.isEmpty()) {
            return false;
        }
        for (BaseCommand<?> c : commandQueue) {
            if (c instanceof FirmwareUpdateCommand) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matching commands are collected first and removed in one call. Errors are logged rather than
     * thrown.
     */
    public void clearFirmwareUpdateCommands() {
        try {
            List<BaseCommand<?>> updateCommands = new ArrayList<>();
            for (BaseCommand<?> c : commandQueue) {
                if (c instanceof FirmwareUpdateCommand) {
                    updateCommands.add(c);
                }
            }
            commandQueue.removeAll(updateCommands);
        } catch (Exception e) {
            Logger.debugException(e);
        }
    }

    public void queueCommand(BaseCommand<?> command) {
        commandQueue.add(command);
    }

    /**
     * The head is the current command (see getCurrentCommand), so an audit read that is already
     * being sent stays queued.
     */
    private boolean isQueuedAuditCommand(BaseCommand command) {
        if (command instanceof ReadAuditTrail
                || command instanceof ReadAuditTrailEventIndex) {
            if (command != commandQueue.peek()) {
                return true;
            }
        }
        return false;
    }

    public void clearAuditTrailCommands() {
        try {
            commandQueue.removeIf(command -> isQueuedAuditCommand(command));
        } catch (Exception e) {
            Logger.debugException(e);
        }
    }

    /**
     * Each queued command receives the same exception before the queue is emptied.
     */
    public void failCommandQueue(Exception exception) {
        for (BaseCommand<?> currentCommand : commandQueue) {
            currentCommand.fail(exception);
        }

        commandQueue.clear();
    }

    private void startAsleepTimer() {
        Handler handler = new Handler(LockStateManager.timerThreads().getLooper());
        // AsleepTimer is started on the timer thread's looper, not the caller's thread.
        handler.post(() -> new AsleepTimer(this).start());
    }

    /**
     * Refills the countdown to ASLEEP_INTERVAL ticks. A timer is posted only while
     * asleepTimerStarted is false.
     */
    public void restartAsleepCountdown() {
        // Setup asleep check, this is a client side check to indicate if the lock has gone to sleep
        asleepCountdown.set(ASLEEP_INTERVAL);

        if (!asleepTimerStarted)
            startAsleepTimer();
    }

    /**
     * The delegate is notified before reachability is updated, and only when the state actually
     * changes.
     */
    public void updateBroadcastState(MLBroadcastState broadcastState) {
        if (product.reachability != broadcastState) {
            product.delegate.didChangeState(
                    product, broadcastState);

            product.reachability = broadcastState;
        }
    }

    /**
     * Queued commands are told about the disconnect but stay in the queue.
     */
    public void completeDisconnectCallback() {
        disconnectCallback.result("Success", null);
        disconnectCallback = (s, e) -> {
        };

        commandQueue.forEach(BaseCommand::onDisconnect);
    }

    public void setDisconnectCallback(MLCommandCallback<String> disconnectCallback) {
        this.disconnectCallback = disconnectCallback;
    }

    /**
     * Result handler for encounter logging that passes the exception to handleError. state and
     * step are static, so all instances share them.
     */
    static final class EncounterLogCallback implements MLCommandCallback {
        // Bookkeeping counters updated along each path.
        private static int state = 1;
        private static int step;

        @Override
        public final void result(Object result, Exception exception) {
            int i = 2 % 2;
            int current = step;
            int i1 = current ^ 0x41;
            int i2 = -(-((current & 0x41) << 1));
            int i3 = (i1 ^ i2) + ((i2 & i1) << 1);
            state = i3 % 128;
            int i4 = i3 % 2;
            handleError(exception);
            if (i4 == 0) {
                ((EncounterLogCallback) null).superHashCode();
                throw null;
            }
        }

        /**
         * Logs a non-null exception through Logger.debugException and advances the shared state
         * and step counters.
         */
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
            int i3 = ((i2 | 0x77) << 1) - (i2 ^ 0x77);
            step = i3 % 128;
            int i4 = i3 % 2;
        }

        private int superHashCode() {
            return super.hashCode();
        }
    }

    /**
     * Success hands the stored product to the manager through fetchAuditIndexAndUpload. Failure
     * only clears the manager's busy flag.
     */
    static final class LockCounterCallback implements MLCommandCallback {
        // Bookkeeping counters updated along each path.
        private static int state = 1;
        private static int step;
        private ProductManager manager;
        private MLProduct product;

        /**
         * Keeps the manager and the product for use when the lock counter lookup answers.
         */
        LockCounterCallback(ProductManager productManager, MLProduct product) {
            this.manager = productManager;
            this.product = product;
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

        /**
         * A null exception counts as success and continues the upload chain through
         * fetchAuditIndexAndUpload.
         */
        private void handleResult(Exception exception) {
            int i = 2 % 2;
            int i1 = step + 31;
            int i2 = i1 % 128;
            state = i2;
            int i3 = i1 % 2;
            if (exception == null) {
                int i4 = i2 & ~0x53 | ~i2 & 0x53;
                int i5 = -(-((i2 & 0x53) << 1));
                int i6 = ((i4 | i5) << 1) - (i4 ^ i5);
                step = i6 % 128;
                if (i6 % 2 != 0) {
                    this.manager.fetchAuditIndexAndUpload(this.product);
                    ((LockCounterCallback) null).superHashCode();
                    throw null;
                }
                this.manager.fetchAuditIndexAndUpload(this.product);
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
            // On failure only the guard is released, so a later uploadAuditTrail can start the
            // chain again.
            this.manager.auditUploadInProgress = false;
            int i4 = step + 33;
            state = i4 % 128;
            int i5 = i4 % 2;
        }

        private int superHashCode() {
            return super.hashCode();
        }
    }

    /**
     * A 30-second countdown with one-second ticks that drives asleepCountdown. onTick cancels it
     * once the product is reported asleep.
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

        /**
         * Example after a refill: the first tick sees 7 and reports awake unless autoDisconnect is
         * set, and the next six ticks decrement 6 down to 0. The tick that sees 0 reports asleep
         * and cancels, roughly eight seconds after the last refill.
         */
        @Override
        public final void onTick(long millisUntilFinished) {
            int i = 2 % 2;
            int current = step;
            int i1 = (current ^ 0x18) + ((current & 0x18) << 1) - 1;
            state = i1 % 128;
            l1: {
                l2: {
                    if (i1 % 2 == 0) {
                        this.manager.asleepTimerStarted = true;
                        // Ticks continue while asleepCountdown is positive. At zero or
                        // below, the product is reported asleep and the timer stops.
                        if (this.manager.asleepCountdown.get() > 0) {
                            break l2;
                        }
                    } else {
                        this.manager.asleepTimerStarted = true;
                        if (this.manager.asleepCountdown.get() > 0) {
                            break l2;
                        }
                    }
                    int i2 = state;
                    // This equals state + 95. Its parity decides whether asleepTimerStarted gets
                    // true or false after the asleep update.
                    int i3 = ((i2 | 0x60) << 1) - (i2 ^ 0x60) - 1;
                    step = i3 % 128;
                    if (i3 % 2 != 0) {
                        this.manager.updateBroadcastState(MLBroadcastState.asleep);
                        this.manager.asleepTimerStarted = true;
                    } else {
                        this.manager.updateBroadcastState(MLBroadcastState.asleep);
                        this.manager.asleepTimerStarted = false;
                    }
                    this.cancel();
                    break l1;
                }
                // Awake goes straight to the delegate rather than through updateBroadcastState, so
                // it is reported even when reachability is already awake.
                if (this.manager.asleepCountdown.get() == ASLEEP_INTERVAL) {
                    int i2 = state;
                    int i3 = ((i2 | 0x4f) << 1) - (i2 ^ 0x4f);
                    step = i3 % 128;
                    if (i3 % 2 != 0) {
                        boolean autoDisconnect = this.manager.product.autoDisconnect;
                        ((AsleepTimer) null).superHashCode();
                        throw null;
                    }
                    if (!this.manager.product.autoDisconnect) {
                        this.manager.product.delegate.didChangeState(this.manager.product, MLBroadcastState.awake);
                        this.manager.product.reachability = MLBroadcastState.awake;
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
            // This runs on every tick, including the one that reports asleep, so the count drops
            // below zero afterwards.
            this.manager.asleepCountdown.set(this.manager.asleepCountdown.get() - 1);
            int i2 = state;
            int i3 = i2 & 0x71;
            int i4 = -(-(i2 | 0x71));
            int i5 = (i3 ^ i4) + ((i4 & i3) << 1);
            step = i5 % 128;
            int i6 = i5 % 2;
        }

        /**
         * Calls start again on the same timer when the 30 seconds run out.
         */
        @Override
        public final void onFinish() {
            int i = 2 % 2;
            int i1 = step + 107;
            state = i1 % 128;
            int i2 = i1 % 2;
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
