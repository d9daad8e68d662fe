/*
 * Reads the phone's battery charge from the sticky battery-changed broadcast and checks it against
 * a 10 percent floor.
 */
package com.evvelix.mlbluetoothsdk.producttools;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.evvelix.mlbluetoothsdk.utility.Logger;

public class PhoneBatteryTool {

    private static float batteryPercent(Context context) {
        // Registering a null receiver returns the last sticky ACTION_BATTERY_CHANGED intent
        // without subscribing to later updates.
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Scale normalises level to a percentage, for example level 45 with scale 50 gives 4500 /
        // 50.0 = 90.0.
        return (level * 100) / (float)scale;
    }

    public boolean isPhoneBatteryAtMinimum(Context context) {
        Logger.log("FactoryReset", "Phone battery + " + batteryPercent(context));
        // Exactly 10 percent counts as at minimum and returns true.
        return batteryPercent(context) >= 10;
    }
}
