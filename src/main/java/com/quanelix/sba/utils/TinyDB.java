package com.quanelix.sba.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A small store on the app's default SharedPreferences. A list of strings is kept as one string
 * joined with a separator that message texts do not contain.
 */
public class TinyDB {
    private static final String SEPARATOR = "‚‗‚";
    private final SharedPreferences preferences;

    public TinyDB(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public ArrayList<String> getListString(String key) {
        String joined = preferences.getString(key, "");
        return TextUtils.isEmpty(joined) ? new ArrayList<>() : new ArrayList<>(Arrays.asList(TextUtils.split(joined, SEPARATOR)));
    }

    public void putListString(String key, ArrayList<String> list) {
        preferences.edit().putString(key, TextUtils.join(SEPARATOR, list)).apply();
    }

    /** Removes everything the store holds. */
    public void clear() {
        preferences.edit().clear().apply();
    }
}
