/*
 * Sends a device key string as a sequenced authenticated write and behaves exactly as
 * FirmwareUpdateCommand.
 */
package com.evvelix.mlbluetoothsdk.commands.memory;

import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.MLProduct;
import com.evvelix.mlbluetoothsdk.enums.ValidationState;

public class LegacyWriteDeviceKeyCommand extends FirmwareUpdateCommand {
    public LegacyWriteDeviceKeyCommand(String updateCmd, int sequence, MLProduct thisProduct, MLCommandCallback<String> callback) {
        super(updateCmd, sequence, thisProduct, callback);
    }

    @Override
    public ValidationState isValid(MLProduct mlProduct) {
        // Keeps the parent rule: a command after the first in its sequence expires if it was
        // queued before a disconnect.
        return super.isValid(mlProduct);
    }
}
