package com.evvelix.mlbluetoothsdk.license;

/**
 * Credentials for one server from the licence: its base Url, the licence (Li) and password (Pw)
 * it authenticates with, and for telemetry servers the region (R, "NA" or "EU").
 */
public class ApiAuthModel {
    public String Url;
    public String Li;
    public String Pw;
    public String R;
}
