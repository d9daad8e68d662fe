package com.evvelix.mlbluetoothsdk.commands.memory;

import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.MLProduct;
import com.evvelix.mlbluetoothsdk.bluetoothscanner.internal.ClientDevice;
import com.evvelix.mlbluetoothsdk.enums.ValidationState;

public class FirmwareUpdateCommand extends WriteAuthenticatedCommand {
    /**
     * This stays 0 with the three-argument constructor, so such commands never expire.
     */
    private int commandSequence;

    @Override
    public void completion(ClientDevice targetDevice, MLProduct mlProduct, byte[] data) {
        super.completion(targetDevice, mlProduct, data);
    }

    @Override
    public boolean execute(ClientDevice targetDevice, MLProduct mlProduct) {
        return super.execute(targetDevice, mlProduct);
    }

    /**
     * A firmware update command that writes the given command string as an authenticated write
     *
     * @param updateCmd The update command string
     * @param thisProduct the product receiving the command
     * @param callback The result callback
     */
    public FirmwareUpdateCommand(String updateCmd, MLProduct thisProduct, MLCommandCallback<String> callback) {
        super(updateCmd, thisProduct, callback);
    }

    /**
     * A firmware update command that writes the given command string as an authenticated write. Commands after the
     * first in a sequence expire if they were queued before a disconnect.
     *
     * @param updateCmd The update command string
     * @param sequence The position of this command in its sequence.
     * @param thisProduct the product receiving the command
     * @param callback The result callback
     */
    public FirmwareUpdateCommand(String updateCmd, int sequence, MLProduct thisProduct, MLCommandCallback<String> callback) {
        // A sequence of 0 or 1 marks a command that survives a disconnect; higher values expire
        // once wasQueuedBeforeDisconnect is set.
        super(updateCmd, thisProduct, callback);
        commandSequence = sequence;
    }

    @Override
    public void read(MLProduct mlProduct) {
        super.read(mlProduct);
    }

    @Override
    public void write(MLProduct mlProduct) {
        super.write(mlProduct);
    }

    /**
     * Expired is returned before any of the parent's checks run.
     */
    @Override
    public ValidationState isValid(MLProduct mlProduct) {
        // A command that is not the first in its sequence expires if it was queued before a disconnect
        if (this.commandSequence <= 1 || !this.wasQueuedBeforeDisconnect) {
            return super.isValid(mlProduct);
        } else {
            return ValidationState.Expired;
        }
    }


}
