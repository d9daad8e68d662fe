/*
 * A Gson data class for the unlock reply, where each field is filled from the JSON key of the same
 * name.
 */
package com.quanelix.sba.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "MLUnLock" reply: the log id and the profile and firmware the SDK connects with.
 */
public class MLUnlockResponse {

    /**
     * The fields are boxed, so a reply that lacks logId or firmware leaves it null rather than 0;
     * callers must check for null before unboxing.
     */
    @SerializedName("logId")
    @Expose
    private Integer logId;
    @SerializedName("profile")
    @Expose
    private String profile;
    @SerializedName("firmware")
    @Expose
    private Integer firmware;

    public Integer getLogId() {
        return logId;
    }

    public void setLogId(Integer logId) {
        this.logId = logId;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public Integer getFirmware() {
        return firmware;
    }

    public void setFirmware(Integer firmware) {
        this.firmware = firmware;
    }
}
