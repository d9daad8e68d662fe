/*
 * Runs a factory reset on a lock through a fixed chain of asynchronous steps, each started from
 * the previous step's callback. It checks the phone battery and, if the memory map supports it,
 * the lock battery, then downloads the reset command list. All commands but the last are sent one
 * at a time, and the last is written as the device key. On success it acknowledges completion to
 * the web client, retrying on network errors. Cancellation and end state go through
 * productManager.factoryResetSync, which is checked between steps and replaced on every startReset
 * call.
 */
package com.evvelix.mlbluetoothsdk.producttools;

import com.evvelix.mlbluetoothsdk.MLBluetoothSDK;
import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.commands.memory.FirmwareUpdateCommand;
import com.evvelix.mlbluetoothsdk.commands.memory.LegacyWriteDeviceKeyCommand;
import com.evvelix.mlbluetoothsdk.enums.CommandType;
import com.evvelix.mlbluetoothsdk.enums.FactoryResetExceptionType;
import com.evvelix.mlbluetoothsdk.errors.FactoryResetException;
import com.evvelix.mlbluetoothsdk.errors.MLSDKNotInitializedException;
import com.evvelix.mlbluetoothsdk.online.VESdkWebClient;
import com.evvelix.mlbluetoothsdk.online.enums.UpdateType;
import com.evvelix.mlbluetoothsdk.online.models.FirmwareCommand;
import com.evvelix.mlbluetoothsdk.utility.AsyncJob;
import com.evvelix.mlbluetoothsdk.utility.Logger;

import java.io.IOException;

public class LegacyFactoryResetManager {

    private final PhoneBatteryTool phoneBatteryTool = new PhoneBatteryTool();
    private final ProductManager productManager;
    /**
     * Starts true and is not changed in this class, so the firmware-version check in
     * downloadUpdate never throws here.
     */
    private static boolean assertionsDisabled = true;

    LegacyFactoryResetManager(ProductManager productManager) {
        this.productManager = productManager;
    }

    final void cancelReset(MLCommandCallback<String> callback) {
        // Delegates to the sync object created by the most recent startReset, so cancelling only
        // affects the reset that is currently running.
        if (productManager.factoryResetSync.isInFactoryReset()) {
            productManager.factoryResetSync.tryCancel(callback);
        } else {
            callback.result(null, new Exception("No Reset to Cancel!"));
        }
    }

    final void startReset(MLCommandCallback<String> callback) {
        // Replaced before any check runs, so even a reset that fails at once leaves a fresh sync
        // object for cancelReset to inspect.
        productManager.factoryResetSync = new FactoryResetSync(callback);
        if (MLBluetoothSDK.getMLContext() == null) {
            callback.result(null, new MLSDKNotInitializedException());
            return;
        }
        if (!phoneBatteryTool.isPhoneBatteryAtMinimum(MLBluetoothSDK.getMLContext())) {
            callback.result(null, new FactoryResetException(FactoryResetExceptionType.PhoneBatteryLow));
            return;
        }
        // When the lock cannot report its battery level, the lock-battery check is skipped and the
        // download starts immediately.
        if (!productManager.memoryMap.hasCommand(CommandType.ReadBatteryLevel)) {
            downloadUpdate(callback);
            return;
        }

        productManager.product.readBatteryLevel((batteryLevelModel, readBatteryLevelError) -> {
            // A read error and a low level are both reported as LockBatteryLow. For example, 9
            // fails and 10 proceeds.
            if (readBatteryLevelError == null && batteryLevelModel.batteryLevel >= 10) {
                downloadUpdate(callback);
            } else {
                callback.result(null, new FactoryResetException(FactoryResetExceptionType.LockBatteryLow));
            }
        });
    }

    private void downloadUpdate(MLCommandCallback<String> callback) {
        String deviceId;
        // Any exception thrown while reading the device id or firmware version goes to the
        // callback, and no download is started.
        try {
            deviceId = productManager.product.deviceId;
            Integer firmwareVersion = productManager.product.getFirmwareVersion();
            // Assertion that the firmware version is known; disabled by default
            if (!assertionsDisabled && firmwareVersion == null) {
               throw new AssertionError();
            }
        } catch (Exception e) {
            Logger.debugException(e);
            callback.result(null, e);
            return;
        }
        VESdkWebClient.getClient().getUpdateData(deviceId, productManager.product.getFirmwareVersion(), UpdateType.FactoryReset, (updateCommandResponse, loadDataError) -> {
            // Cancellation is only acknowledged here, and the caller gets no result from this
            // method. The sync object's callback handling is left to confirmCanceled.
            if (productManager.factoryResetSync.isFactoryResetCanceled()) {
                productManager.factoryResetSync.confirmCanceled();
                return;
            }
            if (loadDataError != null) {
                Logger.debugException(loadDataError);
                // Network failures map to Offline. Any other error maps to DownloadError, which
                // carries the original message.
                if (loadDataError instanceof IOException) {
                    callback.result(null, new FactoryResetException(FactoryResetExceptionType.Offline, "Offline- Unable to reach API for reset download"));
                } else {
                    callback.result(null, new FactoryResetException(FactoryResetExceptionType.DownloadError, loadDataError.getMessage()));
                }

                return;
            }

            // The last command is written as the device key, also when it is the only one.
            if (updateCommandResponse.commands != null && updateCommandResponse.commands.length == 1) {
                writeDeviceKey(updateCommandResponse.commands[0], updateCommandResponse.commands[0].commandSequence, callback);
            } else if (updateCommandResponse.commands != null && updateCommandResponse.commands.length > 0) {
                sendFirmwareCommand(updateCommandResponse.commands, callback, 0);
            } else {
                callback.result(null, new FactoryResetException(FactoryResetExceptionType.DownloadError, "Empty command list"));
            }
        });
    }

    /**
     * Sends commandsToSend[currentIndex] and recurses from its callback, so commands run strictly
     * in order. With three commands, index 0 and index 1 are sent, and commands[2] goes to
     * writeDeviceKey. It is only called with at least two commands, so currentIndex + 1 always
     * stays in range.
     */
    private void sendFirmwareCommand(FirmwareCommand[] commandsToSend, final MLCommandCallback<String> callback, final Integer currentIndex) {
        new FirmwareUpdateCommand(commandsToSend[currentIndex].command, commandsToSend[currentIndex].commandSequence, productManager.product, (s, commandError) -> {
            if (commandError != null || productManager.factoryResetSync.isFactoryResetCanceled()) {
                // Cancellation is confirmed when a cancel was requested or when the lock itself
                // returned a FactoryResetException.
                if (productManager.factoryResetSync.isFactoryResetCanceled() || commandError instanceof FactoryResetException) {
                    productManager.factoryResetSync.confirmCanceled();
                }
                // A cancel after a command that succeeded is reported by confirmCanceled alone.
                if (commandError != null) {
                    failReset(callback, commandError);
                }
                return;
            }

            // The last command is written as the device key
            if (currentIndex + 1 == commandsToSend.length - 1) {
                writeDeviceKey(commandsToSend[currentIndex + 1], commandsToSend[currentIndex + 1].commandSequence, callback);
            } else {
                sendFirmwareCommand(commandsToSend, callback, currentIndex + 1);
            }
        }).write(productManager.product);
    }

    private void writeDeviceKey(FirmwareCommand firmwareDeviceCommand, int sequence, MLCommandCallback<String> callback) {
        new LegacyWriteDeviceKeyCommand(firmwareDeviceCommand.command, sequence, productManager.product, (s, commandError) -> {
            // finishReset only schedules the acknowledgement on a background job, so the success
            // result comes later from acknowledgeUpdate.
            if (commandError == null) {
                finishReset(callback);
            } else {
                failReset(callback, commandError);
            }

            // Runs after either outcome, once the success or failure path has been started.
            productManager.factoryResetSync.markFactoryResetEnd();
        }).write(productManager.product);
    }

    private void finishReset(MLCommandCallback<String> callback) {
        AsyncJob.doInBackground(() -> acknowledgeUpdate(callback, 0));
    }

    private void failReset(MLCommandCallback<String> callback, Exception commandError) {
        Logger.debugException(commandError);
        // The caller is notified before the sync object is marked as failed.
        callback.result(null, commandError);
        productManager.factoryResetSync.failFactoryReset();
    }

    /**
     * Only IOException errors are retried, at most 10 times, so the request is made up to 11 times
     * in total. The waits grow linearly: 500 ms before attempt 1, 1000 ms before attempt 2, up to
     * 5000 ms before attempt 10.
     */
    private void acknowledgeUpdate(MLCommandCallback<String> callback, int attempt) {
        VESdkWebClient.getClient().acknowledgeUpdateComplete(productManager.product.deviceId, productManager.product.getFirmwareVersion(), UpdateType.FactoryReset, (acknowledged, acknowledgeUpdateCompleteError) -> {
            if (acknowledgeUpdateCompleteError != null) {
                Logger.debugException(acknowledgeUpdateCompleteError);
                if (acknowledgeUpdateCompleteError instanceof IOException && attempt < 10) {
                    int nextAttempt = attempt + 1;
                    try {
                    Thread.sleep(nextAttempt * 500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                    acknowledgeUpdate(callback, nextAttempt);
                } else {
                    // Non-network errors, and a network error on attempt 10, end the reset with
                    // AcknowledgementError.
                    callback.result(null, new FactoryResetException(FactoryResetExceptionType.AcknowledgementError, acknowledgeUpdateCompleteError.getMessage()));
                }

                return;
            }
            // "SUCCESS" is reported only once the server has accepted the acknowledgement.
            callback.result("SUCCESS", null);
        });
    }
}
