package com.evvelix.mlbluetoothsdk.online.models;

import com.evvelix.mlbluetoothsdk.database.entities.Encounter;
import com.google.gson.annotations.SerializedName;

public class EncounterEvent {

    @SerializedName("encounteredOn")
    public String encounteredOn;
    @SerializedName("deviceIdentifier")
    public String deviceIdentifier;
    @SerializedName("batteryLevel")
    public int batteryLevel;
    /**
     * Boxed so a missing coordinate stays null instead of 0.0. batteryLevel defaults to 0.
     */
    @SerializedName("longitude")
    public Double longitude;
    @SerializedName("latitude")
    public Double latitude;
    /**
     * The stored encounter this event was made from, so that only it is deleted once sent. Being
     * transient, it is not uploaded.
     */
    public transient Encounter encounter;
}
