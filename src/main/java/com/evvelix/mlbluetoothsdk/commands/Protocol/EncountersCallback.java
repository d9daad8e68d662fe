/*
 * Receives all stored encounters, groups them by region and sends one trail per non-empty region
 * group to the telemetry service. Each send gets an EncounterUploadCallback, which deletes that
 * trail's encounters on success. A read error goes to the caller's callback. If grouping fails
 * because the delegate is missing or a region cannot be resolved, nothing is sent and nothing is
 * reported.
 */
package com.evvelix.mlbluetoothsdk.commands.Protocol;

import com.evvelix.mlbluetoothsdk.Interfaces.IMLLockScannerDelegate;
import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.database.entities.Encounter;
import com.evvelix.mlbluetoothsdk.enums.MLRegion;
import com.evvelix.mlbluetoothsdk.online.VETelemetryClient;
import com.evvelix.mlbluetoothsdk.online.models.EncounterAuditTrail;
import com.evvelix.mlbluetoothsdk.utility.Logger;

import java.util.LinkedHashMap;
import java.util.List;

final class EncountersCallback implements MLCommandCallback<List<Encounter>> {
    /**
     * Package-visible so that EncounterUploadCallback can report send errors to the same caller.
     */
    final MLCommandCallback callback;
    private IMLLockScannerDelegate delegate;

    EncountersCallback(IMLLockScannerDelegate delegate, MLCommandCallback callback) {
        this.delegate = delegate;
        this.callback = callback;
    }

    @Override
    public final void result(List<Encounter> allEncounters, Exception sourceError) {
        if (sourceError != null) {
            this.callback.result(null, sourceError);
            return;
        }
        processEncounters(allEncounters);
    }

    private void processEncounters(List<Encounter> allEncounters) {
        LinkedHashMap<MLRegion, EncounterAuditTrail> groups = AuditUploadProtocol.groupEncountersByRegion(allEncounters, this.delegate);
        if (groups == null) {
            return;
        }
        for (int i = 0; i < groups.size(); i++) {
            // The values and keys views of a LinkedHashMap iterate in the same insertion order, so
            // index i gives a matching trail and region. Both arrays are rebuilt on every pass.
            EncounterAuditTrail auditTrail = (EncounterAuditTrail) groups.values().toArray()[i];
            MLRegion regionKey;
            try {
                regionKey = (MLRegion) groups.keySet().toArray()[i];
            } catch (Exception e) {
                Logger.log("Region is null or error: " + e.getMessage());
                // NorthAmerica is used only when reading the key throws; the error is logged
                // before the fallback.
                regionKey = MLRegion.NorthAmerica;
            }
            // Empty trails are skipped, so each send has at least one event to delete afterwards.
            if (auditTrail.events.length > 0) {
                VETelemetryClient.getClient().sendEncounterEvents(regionKey, auditTrail, new EncounterUploadCallback(this, auditTrail));
            }
        }
    }
}
