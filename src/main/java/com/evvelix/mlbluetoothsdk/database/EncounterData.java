/*
 * Runs Encounter DAO calls on the shared DatabaseML instance through AsyncJob. getEncounters reads
 * all rows in the background and passes the list to the callback, with null as the second
 * argument. The save and delete methods only queue their write. Every method goes through
 * DatabaseML.getInstance(), so DatabaseML.getDb must have been called first.
 */
package com.evvelix.mlbluetoothsdk.database;

import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.database.entities.Encounter;
import com.evvelix.mlbluetoothsdk.utility.AsyncJob;

import java.util.List;

public class EncounterData {
    public static void getEncounters(final MLCommandCallback<List<Encounter>> callback){
        new AsyncJob.AsyncJobBuilder<List<Encounter>>()
                .doInBackground(() -> DatabaseML.getInstance().encounterDao().getAllEncounters())
                .doWhenFinished(encounters -> callback.result(encounters, null))
                .create().start();
    }

    public static void deleteEncounter(final Encounter encounter){
        AsyncJob.doInBackground(() -> DatabaseML.getInstance().encounterDao().delete(encounter));
    }

    public static void saveEncounter(final Encounter encounter){
        AsyncJob.doInBackground(() -> DatabaseML.getInstance().encounterDao().insertEncounter(encounter));
    }

    /**
     * Removes rows by device ID through the DAO's deleteForId, unlike deleteEncounter, which
     * removes one given row.
     */
    public static void deleteForDeviceId(final String deviceId){
        AsyncJob.doInBackground(() -> DatabaseML.getInstance().encounterDao().deleteForId(deviceId));
    }
}
