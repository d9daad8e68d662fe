/*
 * Handles the reply to one batch upload. On an error it forwards the error to the caller's
 * callback held by the AuditEntriesCallback, and the batch stays stored for a later upload. On
 * success it may notify the product's delegate with the uploaded entries, then deletes the batch
 * from local storage.
 */
package com.evvelix.mlbluetoothsdk.commands.Protocol;

import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.MLProduct;
import com.evvelix.mlbluetoothsdk.enums.CommandType;
import com.evvelix.mlbluetoothsdk.license.LicenseManager;
import com.evvelix.mlbluetoothsdk.models.audittrail.IAuditTrailEntry;
import com.evvelix.mlbluetoothsdk.models.audittrail.MLAuditTrailEntry;

import java.util.List;

final class AuditTrailUploadCallback implements MLCommandCallback {
    private List entries;
    private AuditEntriesCallback entriesCallback;
    private MLProduct product;

    AuditTrailUploadCallback(AuditEntriesCallback entriesCallback, List block, MLProduct product) {
        this.entriesCallback = entriesCallback;
        this.entries = block;
        this.product = product;
    }

    @Override
    public final void result(Object response, Exception sendError) {
        handleUploadResult(sendError);
    }

    private void handleUploadResult(Exception sendError) {
        if (sendError != null) {
            this.entriesCallback.callback.result(null, sendError);
            return;
        }
        // The notification depends on the licence and on a known product, but the deletion below
        // happens after any successful send either way.
        if (LicenseManager.isCommandAllowed(CommandType.ReceiveAuditEvents)) {
            List<IAuditTrailEntry> trailEntries = AuditUploadProtocol.toAuditTrailEntries(this.entries);
            // Copied into a typed array because the delegate method takes an array, not a list.
            MLAuditTrailEntry[] uploadedEntries = new MLAuditTrailEntry[trailEntries.size()];
            trailEntries.toArray(uploadedEntries);
            if (this.product != null) {
                this.product.delegate.didUploadAuditEntries(this.product, uploadedEntries);
            }
        }
        AuditUploadProtocol.deleteAuditEntries(this.entries);
    }
}
