/*
 * Describes one device audit event for Gson serialization: two counters, a numeric event type, and
 * its data as a string with a stated length.
 */
package com.evvelix.mlbluetoothsdk.online.models;

import com.google.gson.annotations.SerializedName;

public class DeviceAuditEvent {

    @SerializedName("firmwareCounter")
    public int firmwareCounter;

    @SerializedName("deviceLogCounter")
    public int deviceLogCounter;

    @SerializedName("auditEventType")
    public int auditEventType;

    @SerializedName("auditEventDataLength")
    public int auditEventDataLength;

    @SerializedName("auditEventData")
    public String auditEventData;

}
