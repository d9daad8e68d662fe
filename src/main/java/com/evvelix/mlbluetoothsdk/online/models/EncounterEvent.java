package com.evvelix.mlbluetoothsdk.online.models;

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
}
