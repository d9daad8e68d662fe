/*
 * Startup screen that decides where the app goes first. On each start it restores the signed-in
 * flag from Paper storage, then either forwards a launch from another app straight to
 * CheckInActivity, or posts the app version to the version endpoint. For a forwarded launch, the
 * site and coordinates go in the intent and the parsed search query is stored in AppSingleton. The
 * version reply arrives through the ApiResponseCallback methods and leads either to HomeActivity
 * or to an update dialog, mandatory or optional.
 */
package com.quanelix.sba.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.quanelix.sba.BuildConfig;
import com.quanelix.sba.application.SBAApplication;
import com.quanelix.sba.controller.interfaces.ApiResponseCallback;
import com.quanelix.sba.controller.networklayer.ApiConnection;
import com.quanelix.sba.databinding.ActivitySplashBinding;
import com.quanelix.sba.databinding.DialogAppUpdateBinding;
import com.quanelix.sba.model.AppUpdateRequest;
import com.quanelix.sba.model.AppUpdateResponse;
import com.quanelix.sba.model.SearchResultQuery;
import com.quanelix.sba.utils.AppSingleton;

import io.paperdb.Paper;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class SplashActivity extends BaseActivity implements ApiResponseCallback {

    private static final int SPLASH_TIME = 2000;
    private Handler handler;
    private Runnable myRunnable;
    /** The update dialog while it is shown, so a return from the store does not open a second one. */
    private AlertDialog updateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySplashBinding binding = ActivitySplashBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Boolean.TRUE.equals treats a missing or null stored value as signed out, and a stored
        // false never clears the flag here.
        if(Boolean.TRUE.equals(Paper.book().read("LoginStatus"))){
            SBAApplication.setAuthenticated(true);
        }

        // Each extra read below may be missing and then comes back null; null search JSON makes
        // Gson return null, so the stored query is null too.
        if(getIntent().getBooleanExtra("IsFromOtherApp",false)){
            String site = getIntent().getStringExtra("SITE");
            String lat = getIntent().getStringExtra("lat");
            String longValue = getIntent().getStringExtra("long");
            String searchResult = getIntent().getStringExtra("SearchResult");

            Gson gson = new Gson();
            SearchResultQuery searchResultQuery = gson.fromJson(searchResult, SearchResultQuery.class);

            AppSingleton.INSTANCE.setSearchResultQuery(searchResultQuery);

            Intent intent = new Intent(SplashActivity.this, CheckInActivity.class);
            intent.putExtra("SITE", site);
            intent.putExtra("lat", lat);
            intent.putExtra("long", longValue);
            startActivity(intent);
            finish();
        } else if (updateDialog == null || !updateDialog.isShowing()) {
            checkIsUpdateAvailable();
        }
    }

    private void checkIsUpdateAvailable() {

        String operatorVersion = Build.VERSION.RELEASE;

        // The request carries the app's version name, the fixed platform text Android, and the
        // device's OS release string.
        AppUpdateRequest appUpdateRequest = new
                AppUpdateRequest(BuildConfig.VERSION_NAME, "Android", operatorVersion);

        RequestBody payload = RequestBody.create(new Gson().toJson(appUpdateRequest), MediaType.parse("application/json"));

        ApiConnection apiConnection = new ApiConnection(SplashActivity.this);
        // onApiResponse compares against this same URL to recognise the reply, so the two strings
        // must stay identical.
        String url = BuildConfig.BASE_URL + "api/v1.0/checkin/version";
        apiConnection.checkAppUpdate(this, url, payload);

    }

    private void goToNextScreen() {
        Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the task, so back from HomeActivity does not return
        // here.
        finish();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitFromApp();
        if (myRunnable != null) {
            handler.removeCallbacks(myRunnable);
        }
    }

    @Override
    public void onApiResponse(Object responseObject, String apiURL, int responseCode) {

        // Replies for any other URL are ignored.
        if (apiURL.equals(BuildConfig.BASE_URL + "api/v1.0/checkin/version")) {

            Gson gson = new Gson();
            // The response object is converted to text and parsed with Gson; a null result leads
            // to no navigation at all.
            AppUpdateResponse appUpdateResponse =
                    gson.fromJson(responseObject.toString(), AppUpdateResponse.class);
            if (appUpdateResponse != null) {
                // The dialog and the navigation are posted with runOnUiThread because they touch
                // views and start activities.
                runOnUiThread(()->{
                    // Mandatory wins when both flags are true, and updateRequired false goes home
                    // whatever the mandatory flag says.
                    if (appUpdateResponse.getUpdateRequired() && appUpdateResponse.getMandatoryUpdate()) {
                        showAppUpdateDialog(true);
                    } else if (appUpdateResponse.getUpdateRequired()) {
                        showAppUpdateDialog(false);
                    } else {
                        goToNextScreen();
                    }
                });
            }
        }
    }

    @Override
    public void onErrorMessage(Object errorMessage, String apiURL) {
        // Errors are only shown as toasts; no navigation follows, so the splash stays on screen.
        toastMsg(errorMessage.toString());
    }

    @Override
    public void showNetworkToast(String msg) {
        toastMsg(msg);
    }

    private void showAppUpdateDialog(boolean isMandatoryUpdate) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        DialogAppUpdateBinding binding = DialogAppUpdateBinding.inflate(getLayoutInflater());
        dialogBuilder.setView(binding.getRoot());

        // A mandatory update replaces the message and hides cancel; together with
        // setCancelable(false), the only action left opens the store.
        if (isMandatoryUpdate) {
            binding.tvMessage.setText("Update is available for this app. Please update to continue using the app.");
            binding.btnCancel.setVisibility(View.GONE);
        }

        binding.btnUpdate.setOnClickListener(v -> {
            final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
            try {
                // The market URI opens the store app; if no activity handles it, the web listing
                // opens in a browser instead.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        });

        dialogBuilder.setCancelable(false);
        AlertDialog dialog = dialogBuilder.show();
        updateDialog = dialog;
        binding.btnCancel.setOnClickListener(v -> {
            // Cancel, visible only for optional updates, closes the dialog and continues to
            // HomeActivity.
            dialog.dismiss();
            goToNextScreen();
        });
    }
}
