/*
 * Receives the ids of devices that have stored audit entries and starts a separate upload for each
 * id, passing along the same delegate and caller callback. A read error goes to the callback, and
 * an empty list starts nothing.
 */
package com.evvelix.mlbluetoothsdk.commands.Protocol;

import com.evvelix.mlbluetoothsdk.Interfaces.IMLLockScannerDelegate;
import com.evvelix.mlbluetoothsdk.MLCommandCallback;

import java.util.List;

final class DistinctDevicesCallback implements MLCommandCallback<List<String>> {
    private MLCommandCallback callback;
    private IMLLockScannerDelegate delegate;

    DistinctDevicesCallback(IMLLockScannerDelegate delegate, MLCommandCallback callback) {
        this.delegate = delegate;
        this.callback = callback;
    }

    @Override
    public final void result(List<String> distinctDevices, Exception sourceError) {
        if (sourceError != null) {
            this.callback.result(null, sourceError);
            return;
        }
        processDevices(distinctDevices);
    }

    private void processDevices(List<String> distinctDevices) {
        for (String deviceId : distinctDevices) {
            AuditUploadProtocol.uploadAuditEntriesForDevice(deviceId, this.delegate, this.callback);
        }
    }
}
