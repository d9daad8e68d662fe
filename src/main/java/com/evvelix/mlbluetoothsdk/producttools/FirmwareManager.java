/*
 * Runs a firmware update for one product. It fetches a list of update commands through
 * VESdkWebClient and checks the list. It then writes the commands to the device one at a time,
 * starting each next write from the previous write's callback, and reports progress through the
 * product delegate on one shared MLFirmwareUpdateStatus. After the last command it disconnects the
 * product and, when the delivered version matches the expected one, asks the server to acknowledge
 * it, retrying with growing pauses. acknowledgeIfNeeded acknowledges the current version outside
 * an update and uses a caller-owned list of device ids to keep one request per device. The
 * manager's inFirmwareUpdate flag is cleared on a download, validation or command failure and
 * after the last command.
 */
package com.evvelix.mlbluetoothsdk.producttools;

import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.MLProduct;
import com.evvelix.mlbluetoothsdk.commands.memory.FirmwareUpdateCommand;
import com.evvelix.mlbluetoothsdk.enums.CommandType;
import com.evvelix.mlbluetoothsdk.enums.FirmwareUpdateExceptionType;
import com.evvelix.mlbluetoothsdk.enums.MLDisconnectType;
import com.evvelix.mlbluetoothsdk.enums.MLFirmwareUpdateState;
import com.evvelix.mlbluetoothsdk.errors.FirmwareUpdateException;
import com.evvelix.mlbluetoothsdk.license.LicenseManager;
import com.evvelix.mlbluetoothsdk.models.MLFirmwareUpdateStatus;
import com.evvelix.mlbluetoothsdk.online.VESdkWebClient;
import com.evvelix.mlbluetoothsdk.online.enums.UpdateType;
import com.evvelix.mlbluetoothsdk.online.models.FirmwareCommand;
import com.evvelix.mlbluetoothsdk.online.models.UpdateCommandResponse;
import com.evvelix.mlbluetoothsdk.utility.AsyncJob;
import com.evvelix.mlbluetoothsdk.utility.Logger;

import java.util.List;

/**
 * One instance serves one product at a time: doFirmwareUpdate replaces the product given to the
 * constructor, and sendCommand, acknowledge and acknowledgeIfNeeded all read whichever product the
 * field holds when they run.
 */
public class FirmwareManager {
    // Counters mixed on every call; their parity guards branches that throw.
    static int stepDown = 1;
    static int stepReady;
    /**
     * Callbacks read this field when they execute, not when they were created, so its value at
     * callback time decides where writes and reports go.
     */
    private MLProduct product;

    FirmwareManager(MLProduct product) {
        this.product = product;
    }

    /**
     * Static entry point that UpdateDataCallback's background job uses to start the command chain;
     * it only forwards to sendCommand and advances stepDown.
     */
    private static void runCommand(FirmwareManager manager, UpdateCommandResponse updateCommandResponse,
            FirmwareCommand command, MLFirmwareUpdateStatus status) {
        int mix0 = 2 % 2;
        int ready = stepReady;
        int mix1 = ready & ~0x51 | ~ready & 0x51;
        int mix2 = (ready & 0x51) << 1;
        // mix1 is ready XOR 0x51 and mix2 the shared bits doubled, and adding them with XOR plus
        // carry gives ready + 0x51; for example, stepReady 0 gives 81, so stepDown becomes 81.
        int mix3 = (mix1 ^ mix2) + ((mix2 & mix1) << 1);
        stepDown = mix3 % 128;
        int mix4 = mix3 % 2;
        manager.sendCommand(updateCommandResponse, command, status);
        if (mix4 == 0) {
            int mix5 = 73 / 0;
        }
    }

    /**
     * Returns without any status report when the license forbids FWUpdate or
     * hasFirmwareUpdateCommands() is true. Otherwise it reports Downloading and requests update data
     * for version, and the result continues in UpdateDataCallback.
     */
    public void doFirmwareUpdate(final MLProduct product, final int version) {
        int mix0 = 2 % 2;
        // A fresh status object for each update; the same instance travels through
        // UpdateDataCallback, sendCommand and acknowledge, and each of them mutates and re-reports
        // it.
        final MLFirmwareUpdateStatus updateStatus = new MLFirmwareUpdateStatus();
        // Nothing is changed on this path; this.product keeps its previous value.
        if (!LicenseManager.isCommandAllowed(CommandType.FWUpdate)) {
            int mix1 = stepReady + 27;
            stepDown = mix1 % 128;
            int mix2 = mix1 % 2;
            return;
        }
        // This method never sets inFirmwareUpdate itself; the download, validation and command
        // paths reached from here only clear it.
        if (product.getManager().hasFirmwareUpdateCommands()) {
            int ready = stepReady;
            int mix1 = (ready ^ 0x26) + ((ready & 0x26) << 1);
            // mix1 is ready + 0x26, and since ~x equals -x - 1, mix2 is mix1 - 1; stepReady 0
            // therefore gives stepDown 37.
            int mix2 = ~mix1 + (mix1 << 1);
            stepDown = mix2 % 128;
            int mix3 = mix2 % 2;
            return;
        }
        // Assigned only after both guards pass, so a refused call leaves the field pointing at the
        // previous product.
        this.product = product;
        updateStatus.state = MLFirmwareUpdateState.Downloading;
        // Downloading is reported before the request is made, so the delegate sees it even when
        // the request fails.
        this.product.delegate.firmwareUpdateStatusUpdate(this.product, updateStatus);
        // UpdateDataCallback keeps its own product reference for the download and validation
        // reports, while the command chain it starts reads this.product.
        VESdkWebClient.getClient().getUpdateData(product.deviceId, version, UpdateType.Firmware,
                new UpdateDataCallback(this, updateStatus, product));
        int ready = stepReady;
        int mix1 = ready ^ 0x25;
        int mix2 = ((ready & 0x25 | mix1) << 1) - mix1;
        stepDown = mix2 % 128;
        if (mix2 % 2 == 0) {
            throw null;
        }
    }

    private void sendCommand(UpdateCommandResponse updateCommandResponse, FirmwareCommand command, MLFirmwareUpdateStatus status) {
        int mix0 = 2 % 2;
        // Version delivered by the update data; when it is null, no acknowledgement is requested
        // after the last command.
        final Integer fwAfterUpdate = updateCommandResponse.firmwareVersion;
        // Captured before the first write of this command, and compared only after the last one
        // succeeds.
        final Integer fwBeforeUpdate = this.product.expectedFirmwareVersion;
        // Each command is written with its own callback, and the next command is sent only from
        // inside that callback on success, so the chain is strictly sequential and a failure stops
        // it.
        new FirmwareUpdateCommand(command.command, command.commandSequence, this.product, (result, error) -> {
            int mix3 = 2 % 2;
            int ready = stepReady;
            int mix4 = ready & 3;
            int mix5 = -(-(ready ^ 3 | mix4));
            int mix6 = ((mix4 | mix5) << 1) - (mix5 ^ mix4);
            stepDown = mix6 % 128;
            int mix7 = mix6 % 2;
            if (error == null) {
                status.error = null;
                // Dividing by length + 1 keeps progress below 100 until completion: with 4
                // commands, sequence 0 gives 1/5 = 20 and sequence 3 gives 4/5 = 80, and the
                // last-command branch then sets 100.
                status.percentComplete = (int) (((command.commandSequence + 1.0f) / (updateCommandResponse.commands.length + 1.0f)) * 100.0f);
                this.product.delegate.firmwareUpdateStatusUpdate(this.product, status);
                Logger.log("FirmwareManager", "Command " + command.commandSequence + " successful");
                // With a single command, this branch is taken before the sequence-0 branch, so no
                // mid-chain disconnect happens.
                if (command.commandSequence == updateCommandResponse.commands.length - 1) {
                    int down1 = stepDown;
                    int mix8 = down1 & 0x63;
                    int mix9 = mix8 + (down1 ^ 0x63 | mix8);
                    stepReady = mix9 % 128;
                    int mix10 = mix9 % 2;
                    // Cleared before acknowledging and disconnecting; acknowledgeIfNeeded acts
                    // only while this flag is false.
                    this.product.getManager().inFirmwareUpdate = false;
                    if (fwAfterUpdate != null) {
                        int ready1 = stepReady;
                        int mix11 = ready1 & 0x1d;
                        int mix12 = ready1 | 0x1d;
                        int mix13 = (mix11 ^ mix12) + ((mix12 & mix11) << 1);
                        stepDown = mix13 % 128;
                        int mix14 = mix13 % 2;
                        // equals is used because both values are boxed Integers; the
                        // acknowledgement starts with tryCount 0 only when the delivered version
                        // matches the expected one.
                        if (fwAfterUpdate.equals(fwBeforeUpdate)) {
                            int down2 = stepDown;
                            int mix15 = (down2 | 0x4f) << 1;
                            int mix16 = -(down2 ^ 0x4f);
                            int mix17 = (mix15 ^ mix16) + ((mix16 & mix15) << 1);
                            stepReady = mix17 % 128;
                            int mix18 = mix17 % 2;
                            // acknowledge reports Validating at once and returns; its server reply
                            // arrives later and reports Complete or Error on this same status,
                            // after the Complete sent below.
                            acknowledge(fwBeforeUpdate.intValue(), 0, status);
                            int mix19 = stepReady + 73;
                            stepDown = mix19 % 128;
                            int mix20 = mix19 % 2;
                        }
                    }
                    // The disconnect outcome is only logged, and the Complete report below does
                    // not wait for it.
                    this.product.disconnect(MLDisconnectType.None, (disconnectResult, disconnectError) -> {
                        int mix21 = 2 % 2;
                        int ready3 = stepReady;
                        int mix22 = ready3 | 0x25;
                        int mix23 = (mix22 << 1) - (~(ready3 & 0x25) & mix22);
                        int mix24 = mix23 % 128;
                        stepDown = mix24;
                        if (mix23 % 2 == 0) {
                            throw null;
                        }
                        if (disconnectError != null) {
                            int mix25 = mix24 & 0x49;
                            int mix26 = ((mix24 ^ 0x49 | mix25) << 1) - ~-((mix24 | 0x49) & ~mix25) - 1;
                            stepReady = mix26 % 128;
                            int mix27 = mix26 % 2;
                            Logger.debugException(disconnectError);
                            int mix28 = stepDown + 103;
                            stepReady = mix28 % 128;
                            int mix29 = mix28 % 2;
                        }
                        int mix25 = stepReady + 17;
                        stepDown = mix25 % 128;
                        if (mix25 % 2 == 0) {
                            int mix26 = 55 / 0;
                        }
                    });
                    // Complete and 100 are set even while an acknowledgement started above is
                    // pending, so the delegate can see Validating, then Complete, then the
                    // acknowledgement's own outcome.
                    status.state = MLFirmwareUpdateState.Complete;
                    status.percentComplete = 100;
                    this.product.getManager().resetAuditState();
                    this.product.delegate.firmwareUpdateStatusUpdate(this.product, status);
                    int down2 = stepDown;
                    int mix11 = down2 ^ 0x19;
                    int mix12 = (down2 & 0x19 | mix11) << 1;
                    int mix13 = -mix11;
                    int mix14 = (mix12 ^ mix13) + ((mix12 & mix13) << 1);
                    stepReady = mix14 % 128;
                    if (mix14 % 2 != 0) {
                        int mix15 = 58 / 0;
                    }
                    return;
                }
                // After the first of several commands succeeds, the product is disconnected, and
                // the chain still goes on at once with the next command without waiting for the
                // disconnect result.
                if (command.commandSequence == 0) {
                    int ready1 = stepReady;
                    int mix8 = ready1 & 0x7b;
                    int mix9 = -(-(ready1 | 0x7b));
                    int mix10 = (mix8 ^ mix9) + ((mix9 & mix8) << 1);
                    stepDown = mix10 % 128;
                    int mix11 = mix10 % 2;
                    this.product.disconnect(MLDisconnectType.None, (disconnectResult, disconnectError) -> {
                        int mix21 = 2 % 2;
                        int down3 = stepDown;
                        int mix22 = (down3 ^ 0x27) + ((down3 & 0x27) << 1);
                        stepReady = mix22 % 128;
                        if (mix22 % 2 != 0) {
                            int mix23 = 25 / 0;
                        }
                        // A successful disconnect returns with no other effect; only a failure is
                        // logged.
                        if (disconnectError == null) {
                            int mix23 = stepReady + 103;
                            stepDown = mix23 % 128;
                            int mix24 = mix23 % 2;
                            return;
                        }
                        int mix23 = down3 | 0x53;
                        int mix24 = mix23 << 1;
                        int mix25 = -(~(down3 & 0x53) & mix23);
                        int mix26 = (mix24 ^ mix25) + ((mix25 & mix24) << 1);
                        stepReady = mix26 % 128;
                        int mix27 = mix26 % 2;
                        Logger.debugException(disconnectError);
                        if (mix27 != 0) {
                            int mix28 = 75 / 0;
                        }
                        int ready3 = stepReady;
                        int mix28 = ready3 & 0x71;
                        int mix29 = ((ready3 ^ 0x71 | mix28) << 1) - ((ready3 | 0x71) & ~mix28);
                        stepDown = mix29 % 128;
                        int mix30 = mix29 % 2;
                        int mix31 = stepReady + 103;
                        stepDown = mix31 % 128;
                        int mix32 = mix31 % 2;
                    });
                    int ready2 = stepReady;
                    int mix12 = ready2 ^ 0x77;
                    int mix13 = (ready2 & 0x77 | mix12) << 1;
                    int mix14 = -mix12;
                    int mix15 = (mix13 ^ mix14) + ((mix13 & mix14) << 1);
                    stepDown = mix15 % 128;
                    if (mix15 % 2 == 0) {
                        int mix16 = 4 / 2;
                    }
                }
                // continue with the next command in sequence
                sendCommand(updateCommandResponse, updateCommandResponse.commands[command.commandSequence + 1], status);
                int ready1 = stepReady;
                int mix10 = (ready1 & ~0x21 | ~ready1 & 0x21) - ~-(-((ready1 & 0x21) << 1)) - 1;
                stepDown = mix10 % 128;
                if (mix10 % 2 == 0) {
                    int mix11 = 9 / 0;
                }
                return;
            }
            // A failed write ends the chain: no later command is sent, and inFirmwareUpdate is
            // cleared.
            Logger.error("FirmwareManager", "Command " + command.commandSequence + " FAILED");
            this.product.getManager().inFirmwareUpdate = false;
            Logger.debugException(error);
            status.state = MLFirmwareUpdateState.Error;
            String message;
            // getMessage is read inside try so that any exception it throws falls back to the
            // exception type's name as the message.
            try {
                message = error.getMessage();
                int ready1 = stepReady;
                int mix8 = (ready1 ^ 0x19 | ready1 & 0x19) << 1;
                int mix9 = -(~ready1 & 0x19 | ready1 & ~0x19);
                int mix10 = (mix8 ^ mix9) + ((mix9 & mix8) << 1);
                stepDown = mix10 % 128;
                int mix11 = mix10 % 2;
            } catch (Exception e) {
                message = FirmwareUpdateExceptionType.ApplyFirmwareException.name();
            }
            // The delegate receives an ApplyFirmwareException carrying the device error's message,
            // while percentComplete keeps the value from the last successful command.
            status.error = new FirmwareUpdateException(FirmwareUpdateExceptionType.ApplyFirmwareException, message);
            this.product.delegate.firmwareUpdateStatusUpdate(this.product, status);
            int ready1 = stepReady;
            int mix8 = ready1 & 0x25;
            int mix9 = (ready1 | 0x25) & ~mix8;
            int mix10 = -(-(mix8 << 1));
            int mix11 = (mix9 & mix10) + (mix9 | mix10);
            stepDown = mix11 % 128;
            if (mix11 % 2 == 0) {
                int mix12 = 25 / 0;
            }
        }).write(this.product);
        int down = stepDown;
        // -2 - ~x equals x - 1, and (down & 0x66) + (down | 0x66) is down + 0x66, so mix1 is down
        // + 101; stepDown 0 gives stepReady 101.
        int mix1 = -2 - ~((down & 0x66) + (down | 0x66));
        stepReady = mix1 % 128;
        int mix2 = mix1 % 2;
    }

    /**
     * Asks the server to confirm fwVersion for this product, reporting Validating first; tryCount
     * counts the failed attempts before this one and sets the retry delay.
     */
    private void acknowledge(final int fwVersion, final int tryCount, final MLFirmwareUpdateStatus status) {
        int mix0 = 2 % 2;
        int mix1 = stepReady + 49;
        stepDown = mix1 % 128;
        int mix2 = mix1 % 2;
        status.state = MLFirmwareUpdateState.Validating;
        this.product.delegate.firmwareUpdateStatusUpdate(this.product, status);
        // The reply's ackComplete value is not read here: any reply without an error is treated as
        // confirmed.
        VESdkWebClient.getClient().acknowledgeUpdateComplete(this.product.deviceId, fwVersion, UpdateType.Firmware, (ackComplete, error) -> {
            int mix8 = 2 % 2;
            int down1 = stepDown;
            int mix9 = down1 ^ 0x7d;
            int mix10 = -(-((down1 & 0x7d) << 1));
            int mix11 = (mix9 ^ mix10) + ((mix9 & mix10) << 1);
            stepReady = mix11 % 128;
            if (mix11 % 2 != 0) {
                int mix12 = 89 / 0;
            }
            if (error == null) {
                int mix12 = (down1 ^ 0x43) + ((down1 & 0x43) << 1);
                stepReady = mix12 % 128;
                int mix13 = mix12 % 2;
                // shouldUpdateProductData is signalled before Complete is reported on the shared
                // status.
                this.product.delegate.shouldUpdateProductData(this.product);
                status.state = MLFirmwareUpdateState.Complete;
                this.product.delegate.firmwareUpdateStatusUpdate(this.product, status);
                int down2 = stepDown;
                int mix14 = (down2 ^ 5 | down2 & 5) << 1;
                int mix15 = -(~down2 & 5 | down2 & ~5);
                int mix16 = (mix14 & mix15) + (mix15 | mix14);
                stepReady = mix16 % 128;
                int mix17 = mix16 % 2;
                return;
            }
            // Retries while tryCount is 0 to 9, so one acknowledgement makes at most 11 requests:
            // the first plus ten retries.
            if (tryCount < 10) {
                down1 += 41;
                stepReady = down1 % 128;
                int mix12 = down1 % 2;
                int mix13 = tryCount | 1;
                // nextTryCount is tryCount + 1 in bitwise form, twice (t | 1) minus (t XOR 1); for
                // t = 4 that is 10 - 5 = 5.
                int nextTryCount = (mix13 << 1) - (~(tryCount & 1) & mix13);
                // wait a little longer before each retry
                long sleepMS = nextTryCount * 50L;
                try {
                    // The sleep blocks the thread that delivered the reply, and the retry
                    // re-reports Validating on the same status before sending again.
                    Thread.sleep(sleepMS);
                    acknowledge(fwVersion, nextTryCount, status);
                } catch (InterruptedException interruptedException) {
                    // When interrupted, both exceptions are logged and no Error is reported, so
                    // the last state the delegate saw stays Validating.
                    Logger.debugException(interruptedException);
                    Logger.debugException(error);
                    return;
                }
                int down2 = stepDown;
                int mix15 = down2 & 0x5b;
                int mix16 = mix15 - ~-(-(down2 ^ 0x5b | mix15)) - 1;
                stepReady = mix16 % 128;
                if (mix16 % 2 != 0) {
                    throw null;
                }
                return;
            }
            // Reached only when the request with tryCount 10 fails as well.
            Logger.debugException(error);
            status.state = MLFirmwareUpdateState.Error;
            String message;
            try {
                message = error.getMessage();
                int down2 = stepDown;
                int mix12 = (down2 | 0x67) << 1;
                int mix13 = -(down2 ^ 0x67);
                int mix14 = (mix12 ^ mix13) + ((mix13 & mix12) << 1);
                stepReady = mix14 % 128;
                int mix15 = mix14 % 2;
            } catch (Exception e) {
                message = FirmwareUpdateExceptionType.AcknowledgeUpdateException.name();
            }
            // This error can arrive after sendCommand has already reported Complete on the same
            // status object.
            status.error = new FirmwareUpdateException(FirmwareUpdateExceptionType.AcknowledgeUpdateException, message);
            this.product.delegate.firmwareUpdateStatusUpdate(this.product, status);
            int ready = stepReady;
            int mix12 = (ready ^ 0x43) + ((ready & 0x43) << 1);
            stepDown = mix12 % 128;
            int mix13 = mix12 % 2;
        });
        int down = stepDown;
        int mix3 = (down & 0x43) + (down | 0x43);
        stepReady = mix3 % 128;
        int mix4 = mix3 % 2;
    }

    /**
     * Acknowledges the product's current firmware version outside a running update. acknowledging
     * belongs to the caller and persists between calls: an id in it means a request is running or
     * has succeeded, and the id is removed on each outcome that should allow a later try.
     */
    final void acknowledgeIfNeeded(final List<String> acknowledging) {
        int mix0 = 2 % 2;
        int ready = stepReady;
        int mix1 = ready ^ 7;
        int mix2 = (ready & 7 | mix1) << 1;
        int mix3 = -mix1;
        int mix4 = ((mix2 | mix3) << 1) - (mix2 ^ mix3);
        stepDown = mix4 % 128;
        int mix5 = mix4 % 2;
        final boolean inFirmwareUpdate;
        try {
            // If reading the manager's flag throws, the method returns at once without touching
            // acknowledging or the delegate.
            inFirmwareUpdate = this.product.getManager().inFirmwareUpdate;
            if (mix5 == 0) {
                throw null;
            }
        } catch (Exception e) {
            // without the manager state nothing is acknowledged
            return;
        }
        int down = stepDown;
        int mix6 = ((down | 0x3e) << 1) - (down ^ 0x3e);
        int mix7 = ~mix6 + (mix6 << 1);
        int mix8 = mix7 % 128;
        stepReady = mix8;
        int mix9 = mix7 % 2;
        // While an update runs, nothing is acknowledged here; the command chain handles its own
        // acknowledgement.
        if (!inFirmwareUpdate) {
            int mix10 = (mix8 ^ 0x15) + ((mix8 & 0x15) << 1);
            stepDown = mix10 % 128;
            int mix11 = mix10 % 2;
            // Repeated calls for the same device return here, so one id leads to at most one
            // outstanding request.
            if (acknowledging.contains(this.product.deviceId)) {
                int down1 = stepDown;
                int mix12 = ((down1 ^ 0x71 | down1 & 0x71) << 1)
                        - (~down1 & 0x71 | down1 & ~0x71);
                stepReady = mix12 % 128;
                if (mix12 % 2 != 0) {
                    throw null;
                }
                return;
            }
            // Added before any report or request, so a call that arrives while the request is
            // pending is turned away above.
            acknowledging.add(this.product.deviceId);
            final MLFirmwareUpdateStatus updateStatus = new MLFirmwareUpdateStatus();
            // This status object is separate from any update's status and is reported at 100
            // percent from the start.
            updateStatus.percentComplete = 100;
            updateStatus.state = MLFirmwareUpdateState.Validating;
            this.product.delegate.firmwareUpdateStatusUpdate(this.product, updateStatus);
            final Number version = this.product.getFirmwareVersion();
            // A null version returns with Validating already reported; the device id leaves
            // acknowledging, so a later call tries again.
            if (version == null) {
                acknowledging.remove(this.product.deviceId);
                int down1 = stepDown;
                int mix12 = (down1 ^ 0x15 | down1 & 0x15) << 1;
                int mix13 = -(~down1 & 0x15 | down1 & ~0x15);
                int mix14 = (mix12 ^ mix13) + ((mix13 & mix12) << 1);
                stepReady = mix14 % 128;
                if (mix14 % 2 != 0) {
                    throw null;
                }
                return;
            }
            // intValue drops any fractional part of the Number before the version is sent.
            VESdkWebClient.getClient().acknowledgeUpdateComplete(this.product.deviceId, version.intValue(), UpdateType.Firmware, (ackComplete, error) -> {
                int mix16 = 2 % 2;
                int ready2 = stepReady;
                int mix17 = ready2 + 47;
                stepDown = mix17 % 128;
                int mix18 = mix17 % 2;
                if (error == null) {
                    ready2 += 61;
                    stepDown = ready2 % 128;
                    if (ready2 % 2 == 0) {
                        ackComplete.booleanValue();
                        throw null;
                    }
                    // Only a true reply marks Complete; the id then stays in acknowledging, so
                    // later calls skip this device.
                    if (ackComplete) {
                        int down2 = stepDown;
                        int mix19 = (down2 & 0x43) + (down2 | 0x43);
                        stepReady = mix19 % 128;
                        if (mix19 % 2 != 0) {
                            updateStatus.state = MLFirmwareUpdateState.Complete;
                            this.product.delegate.shouldUpdateProductData(this.product);
                            Logger.log("FirmwareManager", "Verified FW Update");
                            throw null;
                        }
                        updateStatus.state = MLFirmwareUpdateState.Complete;
                        this.product.delegate.shouldUpdateProductData(this.product);
                        Logger.log("FirmwareManager", "Verified FW Update");
                    } else {
                        // A false reply leaves the state at Validating, which is reported again
                        // below, and frees the id so a later call can retry.
                        Logger.log("FirmwareManager", "Fw Update error: is not valid");
                        acknowledging.remove(this.product.deviceId);
                        int ready3 = stepReady;
                        int mix19 = ready3 & 0x27;
                        int mix20 = (ready3 ^ 0x27 | mix19) << 1;
                        int mix21 = -((ready3 | 0x27) & ~mix19);
                        int mix22 = ((mix20 | mix21) << 1) - (mix21 ^ mix20);
                        stepDown = mix22 % 128;
                        int mix23 = mix22 % 2;
                    }
                    this.product.delegate.firmwareUpdateStatusUpdate(this.product, updateStatus);
                    int ready3 = stepReady;
                    int mix19 = (ready3 & 0x18) + (ready3 | 0x18);
                    int mix20 = ~mix19 + (mix19 << 1);
                    stepDown = mix20 % 128;
                    if (mix20 % 2 == 0) {
                        throw null;
                    }
                    return;
                }
                // A request error reports AcknowledgeUpdateException and frees the id; unlike
                // acknowledge, this path makes no retries.
                updateStatus.state = MLFirmwareUpdateState.Error;
                String message;
                try {
                    message = error.getMessage();
                    int ready3 = stepReady;
                    int mix19 = (ready3 & 0x19) + (ready3 | 0x19);
                    stepDown = mix19 % 128;
                    int mix20 = mix19 % 2;
                } catch (Exception e) {
                    message = FirmwareUpdateExceptionType.AcknowledgeUpdateException.name();
                }
                updateStatus.error = new FirmwareUpdateException(FirmwareUpdateExceptionType.AcknowledgeUpdateException, message);
                this.product.delegate.firmwareUpdateStatusUpdate(this.product, updateStatus);
                acknowledging.remove(this.product.deviceId);
                int ready3 = stepReady;
                int mix19 = (ready3 & 0x58) + (ready3 | 0x58) - 1;
                stepDown = mix19 % 128;
                if (mix19 % 2 == 0) {
                    throw null;
                }
            });
            int ready1 = stepReady;
            int mix12 = ready1 & 0x5d;
            int mix13 = ready1 ^ 0x5d | mix12;
            int mix14 = ((mix12 | mix13) << 1) - (mix13 ^ mix12);
            stepDown = mix14 % 128;
            int mix15 = mix14 % 2;
        }
        int down1 = stepDown;
        int mix10 = (down1 ^ 0x35 | down1 & 0x35) << 1;
        int mix11 = -(~down1 & 0x35 | down1 & ~0x35);
        int mix12 = (mix10 & mix11) + (mix11 | mix10);
        stepReady = mix12 % 128;
        int mix13 = mix12 % 2;
    }

    /**
     * Receives the update-data reply and either reports a download or validation error or starts
     * the command chain; its counters are separate from the manager's.
     */
    private static final class UpdateDataCallback implements MLCommandCallback {
        private static int callbackDown = 1;
        private static int callbackReady;
        private final FirmwareManager manager;
        private final MLFirmwareUpdateStatus status;
        private final MLProduct product;

        UpdateDataCallback(FirmwareManager manager, MLFirmwareUpdateStatus status, MLProduct product) {
            this.manager = manager;
            this.status = status;
            this.product = product;
        }

        @Override
        public final void result(Object updateData, Exception error) {
            int mix0 = 2 % 2;
            // -2 - ~x equals x - 1, so mix1 is callbackDown + 113; with the initial callbackDown
            // of 1, callbackReady becomes 114.
            int mix1 = -2 - ~(callbackDown + 114);
            callbackReady = mix1 % 128;
            int mix2 = mix1 % 2;
            // The cast expects an UpdateCommandResponse or null; on the error path the response is
            // never read, so a null reply with an error is handled.
            handleDownload((UpdateCommandResponse) updateData, error);
            int ready = callbackReady;
            int mix3 = ready & 0x3d;
            int mix4 = (ready ^ 0x3d | mix3) << 1;
            int mix5 = -((ready | 0x3d) & ~mix3);
            int mix6 = (mix4 & mix5) + (mix5 | mix4);
            callbackDown = mix6 % 128;
            int mix7 = mix6 % 2;
        }

        private void handleDownload(UpdateCommandResponse updateCommandResponse, Exception error) {
            int mix0 = 2 % 2;
            int down = callbackDown;
            int mix1 = down & 0x19;
            int mix2 = ((down | 0x19) & ~mix1) - ~(mix1 << 1) - 1;
            callbackReady = mix2 % 128;
            if (mix2 % 2 != 0) {
                throw null;
            }
            // The download error path clears inFirmwareUpdate and reports DownloadException,
            // leaving percentComplete untouched.
            if (error != null) {
                Logger.debugException(error);
                status.state = MLFirmwareUpdateState.Error;
                product.getManager().inFirmwareUpdate = false;
                String message;
                try {
                    message = error.getMessage();
                    int ready = callbackReady;
                    int mix3 = ready & 0x6b;
                    int mix4 = mix3 - ~(ready ^ 0x6b | mix3) - 1;
                    callbackDown = mix4 % 128;
                    int mix5 = mix4 % 2;
                } catch (Exception e) {
                    message = FirmwareUpdateExceptionType.DownloadException.name();
                }
                status.error = new FirmwareUpdateException(FirmwareUpdateExceptionType.DownloadException, message);
                product.delegate.firmwareUpdateStatusUpdate(product, status);
                int down1 = callbackDown;
                int mix3 = (down1 & 0x40) + (down1 | 0x40) - 1;
                callbackReady = mix3 % 128;
                int mix4 = mix3 % 2;
                return;
            }
            status.error = null;
            // An empty command list skips straight to the validation failure at the end.
            if (updateCommandResponse.commands.length != 0) {
                int down1 = callbackDown;
                int mix3 = (down1 ^ 0x6b | down1 & 0x6b) << 1;
                int mix4 = -(~down1 & 0x6b | down1 & ~0x6b);
                int mix5 = ((mix3 | mix4) << 1) - (mix4 ^ mix3);
                callbackReady = mix5 % 128;
                boolean valid;
                if (mix5 % 2 != 0) {
                    valid = updateCommandResponse.commands[updateCommandResponse.commands.length].commandSequence
                            == updateCommandResponse.commands.length;
                } else {
                    // the last command has to carry the last sequence number
                    valid = updateCommandResponse.commands[updateCommandResponse.commands.length - 1].commandSequence
                            == updateCommandResponse.commands.length - 1;
                }
                // Only the last entry is checked: with 3 commands it must carry sequence 2, and a
                // mismatch falls through to the validation failure.
                if (valid) {
                    // Applying at 0 percent is reported on this thread before the first command is
                    // written.
                    status.state = MLFirmwareUpdateState.Applying;
                    status.percentComplete = 0;
                    product.delegate.firmwareUpdateStatusUpdate(product, status);
                    // The chain is started inside AsyncJob.doInBackground, and handleDownload
                    // returns right after scheduling it.
                    AsyncJob.doInBackground(() -> {
                        int mix10 = 2 % 2;
                        int ready1 = callbackReady;
                        int mix11 = ((ready1 | 0x51) << 1) - (ready1 ^ 0x51);
                        callbackDown = mix11 % 128;
                        FirmwareCommand command = mix11 % 2 == 0 ? updateCommandResponse.commands[1] : updateCommandResponse.commands[0];
                        // runCommand hands the command to sendCommand, which then walks the rest
                        // of the array by commandSequence + 1.
                        runCommand(manager, updateCommandResponse, command, status);
                        int ready2 = callbackReady;
                        int mix12 = ((ready2 | 0x10) << 1) - (ready2 ^ 0x10) - 1;
                        callbackDown = mix12 % 128;
                        if (mix12 % 2 == 0) {
                            throw null;
                        }
                    });
                    int down2 = callbackDown;
                    int mix6 = down2 | 0x7b;
                    int mix7 = mix6 << 1;
                    int mix8 = -(~(down2 & 0x7b) & mix6);
                    int mix9 = ((mix7 | mix8) << 1) - (mix8 ^ mix7);
                    callbackReady = mix9 % 128;
                    if (mix9 % 2 != 0) {
                        throw null;
                    }
                    return;
                }
            }
            // A plain Exception rather than a FirmwareUpdateException marks empty or wrongly
            // numbered update data; the state becomes Error and inFirmwareUpdate is cleared.
            status.error = new Exception("Update data failed validation");
            status.state = MLFirmwareUpdateState.Error;
            product.getManager().inFirmwareUpdate = false;
            product.delegate.firmwareUpdateStatusUpdate(product, status);
            int down1 = callbackDown;
            // (down1 & 0x32) + (down1 | 0x32) is down1 + 0x32, so mix3 is down1 + 49; for example,
            // callbackDown 10 gives callbackReady 59.
            int mix3 = (down1 & 0x32) + (down1 | 0x32) - 1;
            callbackReady = mix3 % 128;
            int mix4 = mix3 % 2;
        }
    }
}
