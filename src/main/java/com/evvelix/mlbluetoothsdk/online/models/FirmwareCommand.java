/*
 * One firmware command string from the server, tagged with its sequence number.
 */
package com.evvelix.mlbluetoothsdk.online.models;

import com.google.gson.annotations.SerializedName;

public class FirmwareCommand {
    @SerializedName("commandSequence")
    public int commandSequence;
    @SerializedName("command")
    public String command;
}
