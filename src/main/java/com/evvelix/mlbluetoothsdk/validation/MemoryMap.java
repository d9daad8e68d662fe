/*
 * Describes a device's firmware version, identifier, product type and the commands and settings it
 * supports, and answers whether a given command or setting type is supported by comparing each
 * entry's numeric ID with that type's value.
 */
package com.evvelix.mlbluetoothsdk.validation;

import com.evvelix.mlbluetoothsdk.enums.CommandType;
import com.evvelix.mlbluetoothsdk.enums.ProductType;
import com.evvelix.mlbluetoothsdk.enums.SettingType;

import java.util.ArrayList;

public class MemoryMap {
    public int FirmwareVersion;
    public String DeviceId;
    public ProductType productType;
    public ArrayList<Command> Commands;
    public ArrayList<SettingItem> Settings;

    /*
     * Helper methods
     */
    public boolean hasCommand(CommandType checkCommand) {
        // Commands must be assigned before this call, since a null list throws on stream(); an
        // empty list returns false.
        return Commands.stream().anyMatch(command -> command.ID == checkCommand.getValue());
    }
    public boolean hasSetting(SettingType checkSetting){
        return Settings.stream().anyMatch(setting -> setting.ID == checkSetting.getValue());
    }
    /*
     * Object classes
     */
    public static class Command {
        public int ID;

    }
    public static class SettingItem{
        public int ID;
        public String DataType;
        public String Validation;
        public int Size;
        public int Address;
    }
}
