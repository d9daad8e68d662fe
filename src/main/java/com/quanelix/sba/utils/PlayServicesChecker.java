/*
 * Reports whether Google Play services can be used on this device. When it can't but the user can
 * resolve it, the library's error dialog is shown first, and the method still returns false.
 */
package com.quanelix.sba.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class PlayServicesChecker {

    public static boolean isGooglePlayServicesAvailable(Context context) {

        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();

        int result = googleAPI.isGooglePlayServicesAvailable(context);

        if (result == ConnectionResult.SUCCESS) {
            return true;
        } else if (googleAPI.isUserResolvableError(result)) {
            // The cast requires the Context to be an Activity; 9000 is the request code the
            // resolution reports back with.
            Dialog dialog = googleAPI.getErrorDialog((Activity)context, result, 9000);
            dialog.show();
        }

        return false;
    }
}
