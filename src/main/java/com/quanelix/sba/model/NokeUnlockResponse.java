package com.quanelix.sba.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "unlock" reply: the log id and the commands for the Noke lock, or a message such as ACCESS_DENIED.
 */
public class NokeUnlockResponse {

    @SerializedName("logId")
    @Expose
    private Integer logId;
    @SerializedName("commands")
    @Expose
    private String commands;
    @SerializedName("message")
    @Expose
    private String message;

    public Integer getLogId() {
        return logId;
    }

    public void setLogId(Integer logId) {
        this.logId = logId;
    }

    public String getCommands() {
        return commands;
    }

    public void setCommands(String commands) {
        this.commands = commands;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
