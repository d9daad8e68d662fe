package com.evvelix.mlbluetoothsdk.license;

import java.util.Date;
import java.util.List;

/**
 * The licence itself (segment 0): when it expires, and the command and setting codes
 * (CommandType and SettingType values) it allows.
 */
public class LicenseModel {
    private Date expireDate;
    private List<Integer> commands;
    private List<Integer> settings;

    public Date getExpireDate() {
        return expireDate;
    }

    public List<Integer> getCommands() {
        return commands;
    }

    public List<Integer> getSettings() {
        return settings;
    }
}
