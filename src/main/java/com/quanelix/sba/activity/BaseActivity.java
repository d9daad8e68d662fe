/*
 * Shared base for the app's activities. It hides the support action bar on create and supplies
 * connectivity checks, toasts, logging and two kinds of blocking loader. showProgress and
 * dismissDialog manage one static ProgressDialog shared across all activities, while showLoader
 * and stopLoader manage a full-screen Dialog per instance, built from a loader layout. Both
 * loaders are non-cancelable, so callers must dismiss them themselves.
 */
package com.quanelix.sba.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.quanelix.sba.R;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * One static reference shared by all activities. showProgress closes the earlier dialog before
     * it shows a new one, and dismissDialog lets go of the dialog (and its activity).
     */
    public static ProgressDialog progressDialog;
    private Dialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * Hides the soft keyboard for the window that holds editText; the context only supplies the
     * input method service.
     */
    public static void hideKeyboard(EditText editText, Context context) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }


    /**
     * Posts through runOnUiThread so callbacks on other threads can call it; the toast uses the
     * application context.
     */
    public void toastMsg(String msg) {
        // Display toast on screen
        runOnUiThread(() -> Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show());
    }

    /**
     * Launches the home screen, then finishes only this activity.
     */
    protected void exitFromApp() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * True only when an active network exists and reports connected; a missing connectivity
     * service counts as offline.
     */
    public boolean isInternetAvailable() {
        NetworkInfo info;
        if (getSystemService(Context.CONNECTIVITY_SERVICE) != null) {
            ConnectivityManager conn =
                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            info = conn.getActiveNetworkInfo();
        } else {
            info = null;
        }
        return info != null && info.isConnected();
    }

    /**
     * Same test as isInternetAvailable but for the Wi-Fi network type alone, so a device on mobile
     * data alone returns false.
     */
    public boolean isWifiAvailable() {
        NetworkInfo wifiInfo;
        if (getSystemService(Context.CONNECTIVITY_SERVICE) != null) {
            ConnectivityManager conn =
                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            wifiInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        } else {
            wifiInfo = null;
        }
        return wifiInfo != null && wifiInfo.isConnected();
    }

    /**
     * Returns false on any exception, including when the ping command cannot be started; waitFor
     * blocks the calling thread until ping exits.
     */
    public Boolean isInternetWorking() {
        try {
            // Ping www.google.com once; exit code 0 means it answered
            Process process = Runtime.getRuntime().exec("ping -c 1 www.google.com");
            int exitCode = process.waitFor();
            return exitCode == 0;
        } catch (Exception e) {
            logDebug(e);
        }
        return false;
    }




    public static void showProgress(Context context, String msg) {
        try {
            // Closes the dialog from any earlier call first, so at most one static progress dialog
            // is referenced at a time.
            dismissDialog();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(msg);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        } catch (Exception e) {
            logDebug(e);
        }
    }

    public static void dismissDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                // Clearing the field makes a second call a no-op.
                progressDialog = null;
            }
        } catch (Exception e) {
            logDebug(e);
        }
    }

    public void showLoader(Context activity) {
        // Dismisses an earlier loader from this activity so that two overlays never stack.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        dialog = new Dialog(activity,
                android.R.style.Theme_DeviceDefault_Light_NoActionBar_TranslucentDecor);
        if (dialog.getWindow() != null) {
            // A transparent window background lets the loader layout show over the screen beneath
            // it.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(R.layout.dialog_loader);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void stopLoader() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }



    /**
     * Both log helpers use the tag SBA; logDebug records only the exception's toString, not its
     * stack trace.
     */
    public static void logDebug(Exception e) {
        Log.d("SBA", e.toString());
    }

    public static void logVerbose(String msg) {
        Log.v("SBA", msg);
    }
}
