/*
 * Bundles audit events for one device identifier, along with a first event index, as a single
 * Gson-mapped JSON object.
 */
package com.evvelix.mlbluetoothsdk.online.models;

import com.google.gson.annotations.SerializedName;

public class DeviceAuditTrail {
    
    @SerializedName("deviceIdentifier")
    public String deviceIdentifier;

    @SerializedName("firstEventIndex")
    public int firstEventIndex;

    @SerializedName("deviceAuditEvents")
    public DeviceAuditEvent[] deviceAuditEvents;

}
