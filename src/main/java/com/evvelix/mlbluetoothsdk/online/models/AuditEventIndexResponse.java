/*
 * Holds the server's reply giving a device's latest audit event index.
 */
package com.evvelix.mlbluetoothsdk.online.models;

import com.google.gson.annotations.SerializedName;

public class AuditEventIndexResponse {
    @SerializedName("auditEventIndex")
    public int auditEventIndex;
}
