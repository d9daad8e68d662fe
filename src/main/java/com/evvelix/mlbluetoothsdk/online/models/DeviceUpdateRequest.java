/*
 * Request body naming a device and its firmware version, posted to the firmware update and factory
 * reset endpoints; both fields are set at construction.
 */
package com.evvelix.mlbluetoothsdk.online.models;

import com.google.gson.annotations.SerializedName;

//<editor-fold defaultstate="collapsed" desc="Firmware Update">
public class DeviceUpdateRequest {
    @SerializedName("deviceIdentifier")
    public String deviceIdentifier;
    @SerializedName("firmwareVersion")
    public int firmwareVersion;

    public DeviceUpdateRequest(String deviceIdentifier, int firmwareVersion) {
        this.deviceIdentifier = deviceIdentifier;
        this.firmwareVersion = firmwareVersion;
    }
}
//</editor-fold>
