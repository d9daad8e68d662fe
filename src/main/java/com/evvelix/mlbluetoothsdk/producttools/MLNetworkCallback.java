/*
 * Starts a background audit-upload scan with retry whenever the system reports a network as
 * available. The scanner delegate given at construction is passed to each scan.
 */
package com.evvelix.mlbluetoothsdk.producttools;

import android.net.ConnectivityManager;
import android.net.Network;

import com.evvelix.mlbluetoothsdk.Interfaces.IMLLockScannerDelegate;
import com.evvelix.mlbluetoothsdk.commands.Protocol.AuditUploadProtocol;
import com.evvelix.mlbluetoothsdk.utility.AsyncJob;

public class MLNetworkCallback extends ConnectivityManager.NetworkCallback {
    private IMLLockScannerDelegate scannerDelegate;
    public MLNetworkCallback(IMLLockScannerDelegate scannerDelegate) {
        this.scannerDelegate = scannerDelegate;
    }

    @Override
    public void onAvailable(Network network) {
        // Every onAvailable call starts its own AsyncJob background job. This keeps the scan off
        // the connectivity callback thread.
        AsyncJob.doInBackground(() -> AuditUploadProtocol.scanWithRetry(0, 5, scannerDelegate));
    }
}
