/*
 * Holds the authentication reply: the API token for later X-APIToken headers, and its expiry as
 * unparsed text.
 */
package com.evvelix.mlbluetoothsdk.online.models;

import com.google.gson.annotations.SerializedName;

//<editor-fold defaultstate="collapsed" desc="Authentication">
public class AuthResponse {
    @SerializedName("apiToken")
    public String apiToken;
    @SerializedName("tokenExpires")
    public String tokenExpires;
}
//</editor-fold>
