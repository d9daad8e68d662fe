/*
 * Starts the audit upload protocol's retrying scan with arguments 0 and 5, reporting through the
 * given scanner delegate.
 */
package com.evvelix.mlbluetoothsdk.producttools;

import com.evvelix.mlbluetoothsdk.Interfaces.IMLLockScannerDelegate;
import com.evvelix.mlbluetoothsdk.commands.Protocol.AuditUploadProtocol;

public class DataTool {

    public void transmitCache(IMLLockScannerDelegate callback) {
        AuditUploadProtocol.scanWithRetry(0, 5, callback);
    }
}
