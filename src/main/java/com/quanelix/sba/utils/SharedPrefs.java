package com.quanelix.sba.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Strings kept in the app's "PREFS" SharedPreferences, such as the check-in data. */
public class SharedPrefs {
    private final SharedPreferences preferences;

    public SharedPrefs(Context context) {
        preferences = context.getSharedPreferences("PREFS", Context.MODE_PRIVATE);
    }

    public void putStringInPrefs(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /** The stored string, or null when nothing is stored under key. */
    public String getStringFromPrefs(String key) {
        return preferences.getString(key, null);
    }
}
