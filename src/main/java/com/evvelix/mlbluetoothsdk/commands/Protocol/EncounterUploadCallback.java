/*
 * Handles the reply to one region's encounter upload. On success it removes each encounter sent in
 * that trail from local storage. On failure it reports the error to the caller's callback held by
 * the EncountersCallback and keeps the encounters for a later upload.
 */
package com.evvelix.mlbluetoothsdk.commands.Protocol;

import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.database.EncounterData;
import com.evvelix.mlbluetoothsdk.online.models.EncounterAuditTrail;
import com.evvelix.mlbluetoothsdk.online.models.EncounterEvent;

final class EncounterUploadCallback implements MLCommandCallback {
    private EncountersCallback encountersCallback;
    private EncounterAuditTrail trail;

    EncounterUploadCallback(EncountersCallback encountersCallback, EncounterAuditTrail trail) {
        this.encountersCallback = encountersCallback;
        this.trail = trail;
    }

    @Override
    public final void result(Object response, Exception sendError) {
        processError(sendError);
    }

    private void processError(Exception sendError) {
        if (sendError == null) {
            // Iterates the events array built in groupEncountersByRegion, not the backing list.
            for (EncounterEvent encounterEvent : this.trail.events) {
                // Only the stored encounters that were sent are removed; ones saved since stay.
                EncounterData.deleteEncounter(encounterEvent.encounter);
            }
            return;
        }
        this.encountersCallback.callback.result(null, sendError);
    }
}
