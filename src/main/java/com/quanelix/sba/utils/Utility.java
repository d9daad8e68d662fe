/*
 * A single shared instance of UI and device helpers, reached through getInstance, whose fields are
 * shared by every caller. showProgress and dismissProgress work as a pair over the one stored
 * progress dialog. toggleSoftKeyboard alternates its action based on a stored flag, and the
 * remaining flags are only set and read back. showAlertDialog and notifyAlertDialog post their
 * work to the main thread, while openAlertDialog builds its dialog on the caller's thread. Many
 * helpers quietly do nothing when given a null Context or View.
 */
package com.quanelix.sba.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.quanelix.sba.R;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utility {
    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance, so
     * every field below is process-wide state.
     */
    private static final Utility ourInstance = new Utility();
    /**
     * The dialog that showProgress replaces and dismissProgress closes; it remains set after being
     * dismissed.
     */
    private ProgressDialog progressDialog;
    private String systemType = "";
    private boolean checkForHome;
    /**
     * Records toggleSoftKeyboard's own alternation and starts false, so the first call takes the
     * showing path.
     */
    private boolean checkForKeyboard;
    private boolean checkForFrequency;
    private boolean checkForUpdate;

    public static Utility getInstance() {
        return ourInstance;
    }

    private Utility() {
    }

    public String getSystemType() {
        return systemType;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public boolean isCheckForHome() {
        return checkForHome;
    }

    public void setCheckForHome(boolean checkForHome) {
        this.checkForHome = checkForHome;
    }

    public boolean isCheckForFrequency() {
        return checkForFrequency;
    }

    public void setCheckForFrequency(boolean checkForFrequency) {
        this.checkForFrequency = checkForFrequency;
    }

    public boolean isCheckForUpdate() {
        return checkForUpdate;
    }

    public void setCheckForUpdate(boolean checkForUpdate) {
        this.checkForUpdate = checkForUpdate;
    }

    /**
     * Get km distance between 2 coordinates using Haversine formula.
     *
     * @param lat1  DOUBLE Type: latitude of first point,
     * @param long1 DOUBLE Type: longitude of first point
     * @param lat2  DOUBLE Type: latitude of second point
     * @param long2 DOUBLE Type: longitude of second point
     * @return DOUBLE: distance in kilometers between two points
     */
    public double getDistanceBetweenCoordinates(double lat1, double long1, double lat2, double long2) {
        // Equals pi/180, converting degrees to radians.
        double degToRad = 0.017453292519943295;
        double dlong = (long2 - long1) * degToRad;
        double dlat = (lat2 - lat1) * degToRad;
        // a is the haversine term and c the central angle in radians. Example: from (0,0) to
        // (0,1), dlong = 0.0174533, a = sin²(0.0087266) ≈ 7.615e-5, c ≈ 0.0174533, so the result
        // is ≈ 111.32 km.
        double a = Math.pow(Math.sin(dlat / 2.0), 2.0) + Math.cos(lat1 * degToRad) * Math.cos(lat2 * degToRad) * Math.pow(Math.sin(dlong / 2.0), 2.0);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        // 6378.137 km is the WGS-84 equatorial radius, so results come out slightly larger than
        // with a mean Earth radius.
        return 6378.137 * c;
    }

    public void rotateImage(View view) {
        // Turns a full circle about the view's own centre, at 0.5 of its width and height.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // Repeats until stopRotation cancels it; each turn takes 2000 ms, and the linear
        // interpolator keeps the speed constant.
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(2000);
        view.setAnimation(rotateAnimation);
        view.startAnimation(rotateAnimation);
    }

    public void stopRotation(View view) {
        // Cancels whatever animation is attached to the view, not only one started by rotateImage.
        if (view != null && view.getAnimation() != null)
            view.getAnimation().cancel();
    }

    public void showToast(Context context, String message) {

        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Maps millivolts to percent over linear segments that meet at 2900→42, 2740→18, 2440→6 and
     * 2100→0, using integer division. Example: 2950 gives 100 − (50·58)/100 = 71, and 2800 gives
     * 42 − (100·24)/160 = 27. Values of 3000 or more give 100.
     */
    public int getBatteryInPercentage(int mvolts) {
        int percent = 0;

        if (mvolts >= 3000) {
            percent = 100;
        } else if (mvolts > 2900) {
            percent = 100 - ((3000 - mvolts) * 58) / 100;
        } else if (mvolts > 2740) {
            percent = 42 - ((2900 - mvolts) * 24) / 160;
        } else if (mvolts > 2440) {
            percent = 18 - ((2740 - mvolts) * 12) / 300;
        } else if (mvolts > 2100) {
            percent = 6 - ((2440 - mvolts) * 6) / 340;
        } else {
            percent = 0;
        }

        return percent;
    }

    public boolean isEmailValid(String email) {
        String regExpn =
                "^[\\w\\.-]+@"
                        +"([\\w\\-]+\\.)+[A-Z]{2,}$";
        Pattern pattern = Pattern.compile(regExpn,Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public boolean isNetworkConnected(Context context) {
        boolean isNetConnected = false;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // True as soon as any active network exists; its state and reachability are not
                // checked.
                isNetConnected = networkInfo != null;
            }
        }

        return isNetConnected;
    }

    public String getMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        return wifiInfo.getMacAddress();
    }

    /**
     * Returns the language part of the default locale, such as "en"; it does not read the Context.
     */
    public String getLanguageCode(Context context) {
        return Locale.getDefault().getLanguage();
    }

    public void showProgress(Context context, final String message) {
        if (context != null) {
            // An earlier dialog is closed first: this field is its only reference.
            dismissProgress();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(message);
            // Not cancelable, so it stays up until dismissProgress or the next showProgress closes
            // it.
            progressDialog.setCancelable(false);
            // The cast requires an Activity. Showing is skipped while that Activity is finishing,
            // but the new dialog is still kept in the field.
            if (!((Activity) context).isFinishing()) {
                progressDialog.show();
            }
        }
    }

    public void showAlertDialog(final Context context,String message)
    {
        // Posting to the main looper lets background threads call this; the null check, build and
        // show all run later on the UI thread.
        Handler handler=new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (context != null) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setTitle("Alert Dialog");
                    alertDialog.setMessage(message);
                    alertDialog.setIcon(R.mipmap.ic_sba_connect);
                    alertDialog.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
                    AlertDialog dialog = alertDialog.create();
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        });
    }

    /**
     * Works like showAlertDialog, but with the title supplied by the caller.
     */
    public void notifyAlertDialog(final Context context,final String title,final String message)
    {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (context != null) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setTitle(title);
                    alertDialog.setMessage(message);
                    alertDialog.setIcon(R.mipmap.ic_sba_connect);
                    alertDialog.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
                    AlertDialog dialog = alertDialog.create();
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        });
    }


    /**
     * Leaves the field set, so a second call dismisses the same dialog again.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The view only supplies the window token; any view attached to the window serves.
     */
    public void hideSoftKeyboard(View view, Context context) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public void toggleSoftKeyboard(View view, Context context) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // The flag records only this method's calls, not whether the keyboard is actually
                // visible. So if the keyboard was opened or closed some other way, the next call
                // still follows the flag.
                if (!checkForKeyboard) {
                    checkForKeyboard = true;
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                } else {
                    checkForKeyboard = false;
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    // On this path the keyboard is toggled and then also asked to hide through the
                    // view's window token.
                    imm.hideSoftInputFromInputMethod(view.getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * Unlike the posted alerts, this builds and shows the dialog on the calling thread, which must
     * be the UI thread.
     */
    public void openAlertDialog(final Context context, final String title, final String message, final String buttonName) {
        if (context != null) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setIcon(R.mipmap.ic_sba_connect);
            alertDialog.setTitle(title);
            alertDialog.setMessage(message).setCancelable(false);
            alertDialog.setPositiveButton(buttonName, (dialog, which) -> {
                dialog.dismiss();
                // Only a button named "Settings", in any letter case, opens the Wi-Fi settings
                // screen after closing the dialog; any other name just closes it.
                if (buttonName.equalsIgnoreCase("Settings")) {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    context.startActivity(intent);
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }

                // Same segment mapping as the outer getBatteryInPercentage. Example: 2500 gives 18
                // − (240·12)/300 = 9.
                public int getBatteryInPercentage(int mvolts) {
                    int percent = 0;

                    if (mvolts >= 3000) {
                        percent = 100;
                    } else if (mvolts > 2900) {
                        percent = 100 - ((3000 - mvolts) * 58) / 100;
                    } else if (mvolts > 2740) {
                        percent = 42 - ((2900 - mvolts) * 24) / 160;
                    } else if (mvolts > 2440) {
                        percent = 18 - ((2740 - mvolts) * 12) / 300;
                    } else if (mvolts > 2100) {
                        percent = 6 - ((2440 - mvolts) * 6) / 340;
                    } else {
                        percent = 0;
                    }

                    return percent;
                }
            });
            AlertDialog alert = alertDialog.create();
            // Set on the dialog as well as the builder, so neither back nor an outside touch
            // closes it.
            alert.setCancelable(false);
            alert.show();
        }
    }
}
