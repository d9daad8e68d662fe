package com.evvelix.mlbluetoothsdk.online.models;

import com.google.gson.annotations.SerializedName;

// <editor-fold defaultstate="collapsed" desc="Audit event Index">
    public class AuditEventIndexRequest{
        /**
         * Gson uses this key, so renaming the field keeps the JSON unchanged.
         */
        @SerializedName("deviceIdentifier")
    public String deviceIdentifier;
    }
// </editor-fold>
