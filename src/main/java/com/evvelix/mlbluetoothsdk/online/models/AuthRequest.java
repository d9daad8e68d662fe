/*
 * Carries the licence and password sent to the authentication endpoint, mapped to JSON keys by
 * Gson.
 */
package com.evvelix.mlbluetoothsdk.online.models;

import com.google.gson.annotations.SerializedName;

//<editor-fold defaultstate="collapsed" desc="Authentication">
public class AuthRequest {
    @SerializedName("license")
    public String license;
    @SerializedName("password")
    public String password;
}
// </editor-fold>
