/*
 * Holds encounter events as the array under the JSON key "events" and as a list the constructor
 * starts empty.
 */
package com.evvelix.mlbluetoothsdk.online.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EncounterAuditTrail {

    @SerializedName("events")
    public EncounterEvent[] events;

    public ArrayList<EncounterEvent> eventsArrayList;

    public EncounterAuditTrail(){
        eventsArrayList = new ArrayList<>();
    }
}
