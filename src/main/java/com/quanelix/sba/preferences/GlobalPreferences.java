/*
 * Wraps one private SharedPreferences file holding a user's profile strings, stored login details
 * and two flags. Each setter writes one key through the editor made in the constructor and applies
 * it at once. Each getter reads the same key back, returning "" or false when nothing was saved.
 * Separate instances made from any Context open the same file by name, so they all see the same
 * values.
 */
package com.quanelix.sba.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class GlobalPreferences {
    private static final String USER_PREFS = "PREFS";
    private SharedPreferences appSharedPrefs;
    /**
     * Created once in the constructor and reused by every setter; since each put is followed by
     * apply, no change is left pending on it between calls.
     */
    private SharedPreferences.Editor prefsEditor;

    /**
     * These key strings name the entries in the file; renaming one leaves values already saved
     * under the old key unreadable by the getters.
     */
    private String PREFS_HAS_SHOWN_INSTRUCTIONS = "PREFS_SHOW_INSTRUCTIONS";
    private String PREFS_FIRST_NAME = "PREFS_FIRST_NAME";
    private String PREFS_LAST_NAME = "PREFS_LAST_NAME";
    private String PREFS_COMPANY = "PREFS_COMPANY";
    private String PREFS_CONTRACTOR = "PREFS_CONTRACTOR";
    private String PREFS_PHONE = "PREFS_PHONE";
    private String PREFS_USERNAME = "PREFS_USERNAME";
    private String PREFS_PASSWORD = "PREFS_PASSWORD";
    private String PREFS_ISLOGIN = "PREFS_ISLOGIN";


    public GlobalPreferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        this.appSharedPrefs = context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
        this.prefsEditor = appSharedPrefs.edit();
    }

    public void setFirstName(String value) {
        // apply updates the in-memory values right away, so a getter called next sees the new
        // value, while the write to disk happens in the background.
        prefsEditor.putString(PREFS_FIRST_NAME, value).apply();
    }

    public String getFirstName() {
        // A missing key yields "", so callers cannot tell a never-set name from one saved as
        // empty.
        return appSharedPrefs.getString(PREFS_FIRST_NAME, "");
    }

    public void setLastName(String value) {
        prefsEditor.putString(PREFS_LAST_NAME, value).apply();
    }

    public String getLastName() {
        return appSharedPrefs.getString(PREFS_LAST_NAME, "");
    }

    public void setCompanyWorkedFor(String value) {
        prefsEditor.putString(PREFS_COMPANY, value).apply();
    }

    public String getCompanyWorkedFor() {
        return appSharedPrefs.getString(PREFS_COMPANY, "");
    }

    public void setCompanyContracted(String value) {
        prefsEditor.putString(PREFS_CONTRACTOR, value).apply();
    }

    public String getCompanyContracted() {
        return appSharedPrefs.getString(PREFS_CONTRACTOR, "");
    }

    public void setPhoneNumber(String value) {
        prefsEditor.putString(PREFS_PHONE, value).apply();
    }

    public String getPhoneNumber() {
        return appSharedPrefs.getString(PREFS_PHONE, "");
    }

    public void setUserName(String value) {
        prefsEditor.putString(PREFS_USERNAME, value).apply();
    }

    public String getUserName() {
        return appSharedPrefs.getString(PREFS_USERNAME, "");
    }

    public void setPassword(String password) {
        prefsEditor.putString(PREFS_PASSWORD, password).apply();
    }

    public String getPassword() {
        return appSharedPrefs.getString(PREFS_PASSWORD, "");
    }

    public boolean getShownInstruction() {
        // Defaults to false, so a fresh install reports that the instructions have not been shown
        // yet.
        return appSharedPrefs.getBoolean(PREFS_HAS_SHOWN_INSTRUCTIONS, false);
    }

    public void setShownInstruction(boolean value) {
        prefsEditor.putBoolean(PREFS_HAS_SHOWN_INSTRUCTIONS, value).apply();
    }

    public boolean getLoginStatus() {
        // Stays false until setLoginStatus(true) has been called on any instance.
        return appSharedPrefs.getBoolean(PREFS_ISLOGIN,false);
    }

    public void setLoginStatus(boolean value) {
        prefsEditor.putBoolean(PREFS_ISLOGIN,value).apply();
    }
}
