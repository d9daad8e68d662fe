/*
 * Fetches one device's stored audit entries, splits them into batches and sends each batch to the
 * telemetry service under a single region. Each send goes to an AuditTrailUploadCallback, which
 * reports errors or deletes the sent entries. A read error goes straight to the wrapped callback.
 * If neither the entries nor the device's product give a region, a plain Exception is reported and
 * nothing is sent.
 */
package com.evvelix.mlbluetoothsdk.commands.Protocol;

import com.evvelix.mlbluetoothsdk.Interfaces.IMLLockScannerDelegate;
import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.MLProduct;
import com.evvelix.mlbluetoothsdk.database.entities.AuditEntry;
import com.evvelix.mlbluetoothsdk.enums.MLRegion;
import com.evvelix.mlbluetoothsdk.online.VETelemetryClient;
import com.evvelix.mlbluetoothsdk.online.models.DeviceAuditTrail;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class AuditEntriesCallback implements MLCommandCallback<List<AuditEntry>> {
    /**
     * Package-visible so that each AuditTrailUploadCallback created here can report send errors to
     * the same caller.
     */
    final MLCommandCallback callback;
    private IMLLockScannerDelegate delegate;
    private String deviceId;

    AuditEntriesCallback(MLCommandCallback callback, IMLLockScannerDelegate delegate, String deviceId) {
        this.callback = callback;
        this.delegate = delegate;
        this.deviceId = deviceId;
    }

    @Override
    public final void result(List<AuditEntry> entries, Exception auditError) {
        processEntries(entries, auditError);
    }

    private void processEntries(List<AuditEntry> entries, Exception auditError) {
        if (auditError != null) {
            this.callback.result(null, auditError);
            return;
        }
        // An empty list stops the work here, and nothing is reported to the callback.
        if (entries.size() == 0) {
            return;
        }
        // Looked up before the region search because every upload callback also receives the
        // product, even when an entry supplies the region. It may be null.
        MLProduct product = this.delegate.productForDevice(this.deviceId);
        ArrayList<ArrayList<AuditEntry>> batches = AuditUploadProtocol.splitIntoBatches(entries);

        // Use the first region stored with an entry, otherwise the product's region
        MLRegion region = null;
        Iterator<AuditEntry> it = entries.iterator();
        while (it.hasNext()) {
            region = MLRegion.fromString(it.next().region);
            if (region != null) {
                break;
            }
        }
        if (region == null) {
            if (product == null) {
                this.callback.result(null, new Exception());
                return;
            }
            region = product.region;
        }

        // Each batch gets its own upload callback, so a batch's entries are deleted only after
        // that batch's send succeeds.
        for (ArrayList<AuditEntry> block : batches) {
            DeviceAuditTrail deviceAuditTrail = AuditUploadProtocol.buildDeviceAuditTrail(block);
            if (block.size() > 0) {
                VETelemetryClient.getClient().sendAuditTrail(region, deviceAuditTrail, new AuditTrailUploadCallback(this, block, product));
            }
        }
    }
}
