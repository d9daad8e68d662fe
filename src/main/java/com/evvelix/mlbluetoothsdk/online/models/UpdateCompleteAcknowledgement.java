/*
 * Identifies a device and firmware version, set at construction; used as both request body and
 * response type of the firmware validation and factory reset confirmation endpoints.
 */
package com.evvelix.mlbluetoothsdk.online.models;

import com.google.gson.annotations.SerializedName;

//<editor-fold defaultstate="collapsed" desc="Firmware Update Acknowledgement">
public class UpdateCompleteAcknowledgement{
    @SerializedName("deviceIdentifier")
    public String deviceIdentifier;
    @SerializedName("firmwareVersion")
    public int firmwareVersion;

    public UpdateCompleteAcknowledgement(String deviceIdentifier, int firmwareVersion) {
        this.deviceIdentifier = deviceIdentifier;
        this.firmwareVersion = firmwareVersion;
    }
}
//</editor-fold>
