/*
 * Wraps Utility's singleton helpers so callers need only a Utils instance built from their
 * screen's context.
 */
package com.quanelix.sba.utils;

import android.content.Context;

/** Network and toast helpers bound to one screen's context. */
public class Utils {
    private final Context context;

    public Utils(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        return Utility.getInstance().isNetworkConnected(context);
    }

    /**
     * Shows the toast on the context passed here, not the one kept from the constructor.
     */
    public void showToastMessage(Context context, String message) {
        Utility.getInstance().showToast(context, message);
    }
}
