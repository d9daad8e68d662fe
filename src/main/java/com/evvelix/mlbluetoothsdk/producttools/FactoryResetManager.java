package com.evvelix.mlbluetoothsdk.producttools;

import com.evvelix.mlbluetoothsdk.MLBluetoothSDK;
import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.commands.memory.FirmwareUpdateCommand;
import com.evvelix.mlbluetoothsdk.enums.CommandType;
import com.evvelix.mlbluetoothsdk.enums.FactoryResetExceptionType;
import com.evvelix.mlbluetoothsdk.enums.MLDisconnectType;
import com.evvelix.mlbluetoothsdk.errors.FactoryResetException;
import com.evvelix.mlbluetoothsdk.errors.MLSDKNotInitializedException;
import com.evvelix.mlbluetoothsdk.online.VESdkWebClient;
import com.evvelix.mlbluetoothsdk.online.enums.UpdateType;
import com.evvelix.mlbluetoothsdk.online.models.FirmwareCommand;
import com.evvelix.mlbluetoothsdk.utility.Logger;

import java.io.IOException;

/**
 * Runs a factory reset in this order: phone and lock battery checks, command download, sequential
 * command writes, then server acknowledgement.
 */
public class FactoryResetManager {
    private final PhoneBatteryTool phoneBatteryTool = new PhoneBatteryTool();
    private final ProductManager productManager;

    FactoryResetManager(ProductManager productManager) {
        this.productManager = productManager;
    }

    final void cancelReset(MLCommandCallback<String> commandCallback)
    {
        // Cancel is rejected immediately when no reset is in progress.
        if (!this.productManager.factoryResetSync.isInFactoryReset()) {
            commandCallback.result(null, new Exception("No Reset to Cancel!"));
        } else {
            this.productManager.factoryResetSync.tryCancel(commandCallback);
        }
    }

    final void startReset(MLCommandCallback<String> commandCallback) {
        // The sync object is replaced before any precondition check, so a failed start still
        // leaves cancelReset looking at this attempt's state rather than a previous one.
        this.productManager.factoryResetSync = new FactoryResetSync(commandCallback);
        if(MLBluetoothSDK.getMLContext()==null)
        {
            commandCallback.result(null, new MLSDKNotInitializedException());
        }
        else if (!phoneBatteryTool.isPhoneBatteryAtMinimum(MLBluetoothSDK.getMLContext())) {
            commandCallback.result(null, new FactoryResetException(FactoryResetExceptionType.PhoneBatteryLow));
        }
        else if (this.productManager.memoryMap.hasCommand(CommandType.ReadBatteryLevel)) {
            this.productManager.product.readBatteryLevel((batteryLevelModel, error) -> {
                // The error is checked first, so batteryLevelModel is not read when the read
                // failed. Levels below 10 stop the reset.
                if (error != null || batteryLevelModel.batteryLevel < 10) {
                    commandCallback.result(null, new FactoryResetException(FactoryResetExceptionType.LockBatteryLow));
                }
                else
                {
                    this.checkFirmwareAndDownload(commandCallback);
                }
            });
        } else {
            this.checkFirmwareAndDownload(commandCallback);
        }

    }

    private void checkFirmwareAndDownload(final MLCommandCallback<String> commandCallback) {
        String deviceId;
        Integer firmwareVersion;
        try {
            deviceId = this.productManager.product.deviceId;
            firmwareVersion = this.productManager.product.getFirmwareVersion();
        } catch (Exception ex) {
            Logger.debugException(ex);
            commandCallback.result(null, ex);
            return;
        }

        assert firmwareVersion != null;
        VESdkWebClient.getClient().getUpdateData(deviceId, this.productManager.product.getFirmwareVersion(), UpdateType.FactoryReset, (updateCommandResponse, error) -> {
            // A cancel requested during the download is honoured here. The lock receives no
            // command, and the caller's callback is not invoked from this path.
            if (this.productManager.factoryResetSync.isFactoryResetCanceled()) {
                this.productManager.factoryResetSync.confirmCanceled();
                return;
            }
            if (error != null) {
                Logger.debugException(error);
                if (error instanceof IOException) {
                    commandCallback.result(null, new FactoryResetException(FactoryResetExceptionType.Offline, "Offline- Unable to reach API for reset download"));
                } else {
                    commandCallback.result(null, new FactoryResetException(FactoryResetExceptionType.DownloadError, error.getMessage()));
                }
            } else if (updateCommandResponse.commands != null && updateCommandResponse.commands.length > 0) {
                this.sendFirmwareCommand(updateCommandResponse.commands, commandCallback, 0);
            } else {
                commandCallback.result(null, new FactoryResetException(FactoryResetExceptionType.DownloadError, "Empty command list"));
            }
        });
    }

    /**
     * Commands run strictly in order, one at a time. Each result callback starts the next index,
     * so nothing is queued ahead of the lock's response.
     */
    private void sendFirmwareCommand(final FirmwareCommand[] commands, final MLCommandCallback<String> commandCallback,final Integer commandIndex) {
        FirmwareUpdateCommand firmwareCommand = new FirmwareUpdateCommand(commands[commandIndex].command, commands[commandIndex].commandSequence, this.productManager.product, (status, error) -> {
            // Cancellation is checked on every command result. A cancel or an error ends the chain
            // here, and no later command is written.
            if (error != null || this.productManager.factoryResetSync.isFactoryResetCanceled()) {
                // A FactoryResetException from a command is treated as a cancellation as well as a
                // failure. A cancel after a command that succeeded is reported by confirmCanceled
                // alone.
                if(this.productManager.factoryResetSync.isFactoryResetCanceled() || error instanceof FactoryResetException) {
                    this.productManager.factoryResetSync.confirmCanceled();
                }
                if (error != null) {
                    this.failReset(commandCallback, error);
                }
            } else {
                // After the first command of several the lock is disconnected, and the delay start
                // time is recorded before the next command is sent. A single command is also the
                // last one.
                if (commandIndex == 0 && commands.length > 1) {
                    this.productManager.factoryResetSync.markFactoryResetDelayBeginTime();
                    // Continue with the next command once the lock has disconnected
                    this.productManager.product.disconnect(MLDisconnectType.None, (status1, error1) -> {
                        this.sendFirmwareCommand(commands, commandCallback, commandIndex + 1);
                    });
                } else if (commandIndex == commands.length - 1) {
                    this.endDelayAndAcknowledge(commandCallback);
                } else {
                    this.sendFirmwareCommand(commands, commandCallback, commandIndex + 1);
                }

            }

        });

        firmwareCommand.write(this.productManager.product);
    }

    /**
     * endDelayAndAcknowledge - Marks the end of the reset delay, disconnects from the lock
     * and acknowledges the successful reset.
     *
     * @param commandCallback Callback to notify the caller
     */
    private void endDelayAndAcknowledge(final MLCommandCallback<String> commandCallback) {
        this.productManager.factoryResetSync.markFactoryResetDelayEndTime();
        this.productManager.product.disconnect(MLDisconnectType.None, (disconnectStatus, disconnectError) -> {
        });
        // Acknowledgement starts without waiting for the disconnect callback.
        acknowledgeResetComplete(commandCallback,0);
    }

    /**
     * failReset - Called when an error or exception occurs in the Factory Reset process.
     * Prints the error and notifies the calling process via the MLCommandCallback.
     *
     * @param commandCallback Callback to notify the caller
     * @param resetCommandError Error to notify the caller with
     */
    private void failReset(final MLCommandCallback<String> commandCallback, final Exception resetCommandError) {
        Logger.debugException(resetCommandError);
        commandCallback.result(null, resetCommandError);
        // The caller is notified before the sync state is marked failed.
        this.productManager.factoryResetSync.failFactoryReset();
    }

    /**
     * acknowledgeResetComplete - Attempts to acknowledge the factory reset with the SDK server.
     *
     * @param commandCallback Callback to notify the caller with the result
     * @param attempts Number of cumulative failed attempts
     */
    private void acknowledgeResetComplete(final MLCommandCallback<String> commandCallback, final int attempts) {
        VESdkWebClient.getClient().acknowledgeUpdateComplete(this.productManager.product.deviceId, this.productManager.product.getFirmwareVersion(), UpdateType.FactoryReset, (acknowledgeResponse, error) -> {
            if (error != null) {
                Logger.debugException(error);
                // Retry offline failures with a growing delay
                if (error instanceof IOException && attempts < 10) {
                    // The wait grows linearly: 500 ms, 1000 ms, up to 5000 ms on the tenth retry,
                    // about 27.5 s in total. The sleep blocks whichever thread delivers the web
                    // client callback.
                    long timeInterval = 500L * (attempts + 1);
                    try {
                        Thread.sleep(timeInterval);
                    } catch (InterruptedException interruptedException) {
                        interruptedException.printStackTrace();
                    }
                    acknowledgeResetComplete(commandCallback, attempts + 1);
                    return;
                }
                commandCallback.result(null, new FactoryResetException(FactoryResetExceptionType.AcknowledgementError, error.getMessage()));
            } else {
                commandCallback.result("SUCCESS", null);
            }

        });
    }
}
