/*
 * Gson model with three boxed fields under the JSON keys Battery, LogId and Unlocked. Because they
 * are boxed, any left unset stay null, and Gson by default omits null fields when serializing, so
 * unset values are simply not sent.
 */
package com.quanelix.sba.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LockStatusRequest {

    @SerializedName("Battery")
    @Expose
    private Integer battery;
    @SerializedName("LogId")
    @Expose
    private Integer logId;
    @SerializedName("Unlocked")
    @Expose
    private Boolean unlocked;

    public Integer getLogId() {
        return logId;
    }

    public void setLogId(Integer logId) {
        this.logId = logId;
    }

    public Integer getBattery() {
        return battery;
    }

    public void setBattery(Integer battery) {
        this.battery = battery;
    }

    public Boolean getUnlocked() {
        return unlocked;
    }

    public void setUnlocked(Boolean unlocked) {
        this.unlocked = unlocked;
    }

}
