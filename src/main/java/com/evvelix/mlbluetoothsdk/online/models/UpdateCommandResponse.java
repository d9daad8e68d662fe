/*
 * Server reply with a list of commands and a firmware version, boxed so it can be null.
 */
package com.evvelix.mlbluetoothsdk.online.models;

import com.google.gson.annotations.SerializedName;

//<editor-fold defaultstate="collapsed" desc="Firmware Update">
public class UpdateCommandResponse {

    @SerializedName("firmwareVersion")
    public Integer firmwareVersion;
    @SerializedName("commands")
    public FirmwareCommand[] commands;

}
//</editor-fold>
