/*
 * Runs a site check-in. It shows the first site of a stored search result, gathers either
 * contractor details or employee credentials, and asks whether to keep the contractor details. It
 * then waits for one location fix and posts a CheckIn request built from it. The search query,
 * coordinates, unshackle choice and lock state pass through AppSingleton, while saved contact
 * details go through GlobalPreferences. A Health request runs on every resume and every
 * connectivity broadcast, and its outcome, together with the site's restriction, drives the
 * warning text. The CheckIn response opens NokeActivity or EvveLixMain, or shows a dialog that
 * closes the screen.
 */
package com.quanelix.sba.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.auth0.android.result.Credentials;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quanelix.sba.R;
import com.quanelix.sba.activity.mater_lock.EvveLixMain;
import com.quanelix.sba.application.SBAApplication;
import com.quanelix.sba.controller.interfaces.ApiResponseCallback;
import com.quanelix.sba.controller.networklayer.ApiConnection;
import com.quanelix.sba.databinding.ActivityCheckinBinding;
import com.quanelix.sba.databinding.TermsSafetyDocumentBinding;
import com.quanelix.sba.model.CheckIn;
import com.quanelix.sba.model.CheckInRequest;
import com.quanelix.sba.model.CheckInResponse;
import com.quanelix.sba.model.HealthRequest;
import com.quanelix.sba.model.NokeUnlockRequest;
import com.quanelix.sba.model.Result;
import com.quanelix.sba.model.SearchResultQuery;
import com.quanelix.sba.preferences.GlobalPreferences;
import com.quanelix.sba.utils.AppSingleton;
import com.quanelix.sba.utils.SharedPrefs;
import com.quanelix.sba.utils.Utility;
import com.quanelix.sba.utils.Utils;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class CheckInActivity extends BaseActivity implements View.OnClickListener, ApiResponseCallback {

    private ActivityCheckinBinding binding;
    /**
     * 1 * 100000 gives 100,000 ms, or 100 seconds, between updates. The location callback removes
     * updates after its first usable fix, so normally only that first delivery matters.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 1 * 100000;
    /**
     * Set equal to the normal interval, so the client is never asked for updates faster than every
     * 100 seconds.
     */
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS;
    private Context mContext;
    private Utils utils;
    private GlobalPreferences globalPreferences;
    /**
     * Working copy of the form, first filled from preferences, then overwritten from the fields
     * when the check-in button is validated. siteCode comes from the first search result and is
     * what the request sends as the site.
     */
    private CheckIn checkInModel;
    private String siteName;
    /**
     * One request object lives for the whole activity and is filled in the location callback.
     * After the response, the ML branch and getRequestDataAndNavigate read the values that were
     * sent from it. Values not overwritten on a later check-in keep their earlier contents.
     */
    private CheckInRequest checkInRequest;
    /**
     * Request code handed to startResolutionForResult when the device's location settings need to
     * be changed.
     */
    private static final int REQUEST_CHECK_SETTINGS = 100;
    /**
     * Both the first permission request and the repeat after the rationale dialog use this code,
     * and onRequestPermissionsResult only reacts to it.
     */
    private static final int PERMISSION_REQUEST_CODE = 201;
    private FusedLocationProviderClient mFusedLocationClient;
    private SettingsClient mSettingsClient;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    private LocationCallback mLocationCallback;
    /**
     * The fix used for the pending check-in, and also a guard: while it is non-null the callback
     * ignores further results. Every onApiResponse call, and the non-Health branches of
     * onErrorMessage and showNetworkToast, set it back to null so a later check-in can send again.
     */
    private Location mCurrentLocation;
    private BroadcastReceiver mNetworkReceiver;
    private boolean dontLoadFromModel = false;
    /**
     * Only element 0 is ever read. It stays null when no search query is stored, and each user of
     * it checks for null and, mostly, for emptiness first.
     */
    private List<Result> listOfSearchResult;
    /**
     * Set by agreeToSafetyDocument from the current locale and read later by the link's click
     * listener.
     */
    String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCheckinBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);
        // Boolean.TRUE.equals makes a missing or non-true entry count as not logged in. This only
        // ever sets the flag, and onResume reads it to pick the employee view.
        if (Boolean.TRUE.equals(Paper.book().read("LoginStatus"))) {
            SBAApplication.setAuthenticated(true);
        }

        // Order matters: initialization creates globalPreferences and checkInModel,
        // loadStoredCheckIn fills the model, and refreshViews reads the model's lastName. The
        // instructions dialog comes last, once the site name is known.
        initialization();
        loadStoredCheckIn();
        refreshViews();
        showInstructionsDialog();
    }

    private void loadStoredCheckIn() {
        // Copies back whatever the save dialog stored on an earlier check-in. After a "don't save"
        // answer these are the empty strings that dialog wrote.
        checkInModel.firstName = globalPreferences.getFirstName();
        checkInModel.lastName = globalPreferences.getLastName();
        checkInModel.companyYouWorkFor = globalPreferences.getCompanyWorkedFor();
        checkInModel.companyYouAreContractedFor = globalPreferences.getCompanyContracted();
        checkInModel.phoneNumber = globalPreferences.getPhoneNumber();
    }

    private void registerNetworkBroadcast() {
        // Registered from initialization during onCreate and removed in onDestroy. Every
        // connectivity broadcast reruns the Health call through NetworkChangeReceiver.
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. Catching it lets onDestroy go on to remove the location callback.
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // A check-in still waiting for its fix is given up with the screen.
        removeLocationCallback();
    }

    /** Removes the location callback of a check-in still waiting for its fix, if there is one. */
    private void removeLocationCallback() {
        // Both are null until the first check-in builds them, so before that this does nothing.
        if (mFusedLocationClient != null && mLocationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
    }

    private void initialization() {
        // The receiver is registered before the fields below are set. Its onReceive runs on the
        // main thread, though, so it cannot run before onCreate has finished this setup.
        mNetworkReceiver = new NetworkChangeReceiver();
        registerNetworkBroadcast();
        if (getIntent() != null) {
            // The extra is the JSON form of a SearchResultQuery. When it is absent, or parses to
            // null, the query already held by AppSingleton is kept and used below.
            String searchResult = getIntent().getStringExtra("SearchResult");
            if (searchResult != null) {
                SearchResultQuery resultQuery = new Gson().fromJson(searchResult, SearchResultQuery.class);
                if (resultQuery != null) {
                    AppSingleton.INSTANCE.setSearchResultQuery(resultQuery);
                }
            }
        }

        // The activity itself; later handlers cast it back to Activity to check isFinishing.
        mContext = this;
        utils = new Utils(this);
        globalPreferences = new GlobalPreferences(this);
        checkInModel = new CheckIn();
        checkInRequest = new CheckInRequest();

        if (AppSingleton.INSTANCE.getSearchResultQuery() != null) {
            listOfSearchResult = AppSingleton.INSTANCE.getSearchResultQuery().getResults();
        }
        if (listOfSearchResult != null && !listOfSearchResult.isEmpty()) {
            // Only the first result's site code is used. With no results, siteCode keeps the
            // default of a new CheckIn.
            checkInModel.siteCode = listOfSearchResult.get(0).getAttributes().getSiteCode();
        }
        String latitude = getIntent().getStringExtra("lat");
        String longitude = getIntent().getStringExtra("long");
        // An extra, when non-empty, wins and is also written to AppSingleton, so a later open
        // without extras reuses it. For example, an open with lat "40.1" stores it, and a reopen
        // with no lat still gets "40.1" from the singleton. TextUtils.isEmpty treats null and ""
        // alike.
        if (!TextUtils.isEmpty(latitude)) {
            checkInModel.latitude = latitude;
            AppSingleton.INSTANCE.setLatitude(latitude);
        } else {
            checkInModel.latitude = AppSingleton.INSTANCE.getLatitude();
        }
        if (!TextUtils.isEmpty(longitude)) {
            checkInModel.longitude = longitude;
            AppSingleton.INSTANCE.setLongitude(longitude);
        } else {
            checkInModel.longitude = AppSingleton.INSTANCE.getLongitude();
        }
        binding.header.title.setText(getResources().getString(R.string.check_in_title));
        // The spinner's adapter is set only in onResume for authenticated users, so this listener
        // only matters on the employee view.
        binding.spUnshackle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = (String) parent.getItemAtPosition(position);
                // The unshackle flag is true only when the chosen text equals the second spinner
                // string; the first item clears it.
                AppSingleton.INSTANCE.setUnshackle(item.equals(getResources().getString(R.string.report_an_issue_service_spinner_item2)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With no selection the flag is cleared as well.
                AppSingleton.INSTANCE.setUnshackle(false);
            }
        });
        binding.header.backBtn.setOnClickListener(this);
        binding.checkInBtn.setOnClickListener(this);
        binding.tvAuthSbaEmployee.setOnClickListener(this);
        binding.tvHaveNtp.setOnClickListener(this);
    }

    /**
     * Uses the same first-result site name as refreshViews. The dialog appears only when that name
     * is non-empty and the shown-instruction preference is still false.
     */
    private void showInstructionsDialog() {
        if (listOfSearchResult != null && !listOfSearchResult.isEmpty()) {
            siteName = listOfSearchResult.get(0).getAttributes().getSiteName();
        }

        if (!TextUtils.isEmpty(siteName) && !globalPreferences.getShownInstruction()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.check_in_dialog_title) + " " + siteName);
            builder.setMessage(getResources().getString(R.string.check_in_dialog_message));
            // This button only dismisses, so the dialog returns on the next open. The neutral
            // button below stores the flag that stops it. The negative button opens the privacy
            // policy page without storing the flag.
            builder.setPositiveButton(getResources().getString(R.string.check_in_dialog_negative_btn), (di, i) -> {
                di.dismiss();
            });
            builder.setNeutralButton(getResources().getString(R.string.check_in_dialog_positive_btn), (di, i) -> {
                globalPreferences.setShownInstruction(true);
                di.dismiss();
            });
            builder.setNegativeButton(getResources().getString(R.string.check_in_dialog_neutral_btn), (di, i) -> {
                String url = getString(R.string.privacy_policy);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                di.dismiss();
            });

            AlertDialog dialog = builder.create();
            dialog.show();
            // getButton returns the buttons only once the dialog has been shown, which is why the
            // caps change comes after show().
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setAllCaps(false);
            dialog.show();
        }
    }

    /**
     * Fills the site section from the first result and the contractor fields from checkInModel. It
     * does nothing when there are no results or the site name is empty.
     */
    private void refreshViews() {
        if (listOfSearchResult != null && !listOfSearchResult.isEmpty()) {
            siteName = listOfSearchResult.get(0).getAttributes().getSiteName();
        }
        if (listOfSearchResult != null && !TextUtils.isEmpty(siteName)) {
            if (!dontLoadFromModel) {
                String siteName = listOfSearchResult.get(0).getAttributes().getSiteName();

                // An empty value, or the literal text "Null" in any case, shows the no-information
                // string instead.
                if (!TextUtils.isEmpty(siteName) && !siteName.equalsIgnoreCase("Null")) {
                    binding.siteName.setText(siteName);
                } else {
                    binding.siteName.setText(getResources().getString(R.string.no_information_available));
                }

                String siteCode = listOfSearchResult.get(0).getAttributes().getSiteCode();

                if (!TextUtils.isEmpty(siteCode) && !siteCode.equalsIgnoreCase("Null")) {
                    binding.siteCode.setText(siteCode);
                } else {
                    binding.siteCode.setText(getResources().getString(R.string.no_information_available));
                }

                String siteAddress1 = listOfSearchResult.get(0).getAttributes().getAddress1();

                if (!TextUtils.isEmpty(siteAddress1) && !siteAddress1.equalsIgnoreCase("Null")) {
                    binding.siteAddress1.setText(siteAddress1);
                } else {
                    binding.siteAddress1.setText(getResources().getString(R.string.no_information_available));
                }

                // Built as city, comma, state, space, zip. For example "Austin", "TX", "78701"
                // gives "Austin, TX 78701". The string always holds ", ", so charAt(0) below
                // cannot fail.
                String address = listOfSearchResult.get(0).getAttributes().getCity() + ", " + listOfSearchResult.get(0).getAttributes().getState() + " " + listOfSearchResult.get(0).getAttributes().getZip();

                // Drops one leading comma or non-breaking space. With an empty city, ", TX 78701"
                // becomes " TX 78701", and trim() below gives "TX 78701".
                if (address.charAt(0) == ',' || address.charAt(0) == '\u00a0') {
                    StringBuilder strBuff = new StringBuilder(address);
                    strBuff.deleteCharAt(0);
                    address = strBuff.toString();
                }

                binding.siteAddress2.setText(address.trim());

                // Required fields.
                if (!checkInModel.lastName.equalsIgnoreCase("")) {
                    // The name shows as first, space, last only when the stored last name is
                    // non-empty. Otherwise the field is cleared below, even if a first name is
                    // stored: first "Ana" with last "" gives an empty field.
                    String fullName = checkInModel.firstName + " " + checkInModel.lastName;
                    binding.fullName.setText(fullName);
                } else {
                    binding.fullName.setText("");
                }
                binding.comapnyName.setText(checkInModel.companyYouWorkFor);
                binding.companyContractedFor.setText(checkInModel.companyYouAreContractedFor);
                binding.etPhoneNumber.setText(checkInModel.phoneNumber);

            } else {
                // When the flag is set, the fields are left as they are once and the flag is
                // cleared, so the next refresh fills them again.
                dontLoadFromModel = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every listener set in initialization routes here by view id.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;

            case R.id.check_in_btn:
                // The network is checked here and again in commitCheckIn, since the save and
                // agreement dialogs come in between.
                if (utils.isNetworkAvailable()) {
                    startCheckIn();
                } else {
                    Toast.makeText(mContext, R.string.text_no_internet_connection, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_auth_sba_employee:
                showEmployeeView();
                break;
            case R.id.tv_have_ntp:
                showNonEmployeeView();
                break;
        }
    }

    private void showNonEmployeeView() {
        binding.lyNonEmployeeView.setVisibility(View.VISIBLE);
        binding.lyEmployeeView.setVisibility(View.GONE);
    }

    private void showEmployeeView() {
        binding.lyNonEmployeeView.setVisibility(View.GONE);
        binding.lyEmployeeView.setVisibility(View.VISIBLE);
    }

    private void startCheckIn() {
        // showEmployeeView and showNonEmployeeView always leave one layout visible and the other
        // gone, so after either has run only one of the two blocks below does anything.
        if (binding.lyNonEmployeeView.getVisibility() == View.VISIBLE) {
            String searchUserFullName = binding.fullName.getText().toString().trim();

            String resultUserFirstName = "";
            String resultUserLastName = "";

            if (!TextUtils.isEmpty(searchUserFullName)) {
                // The full name splits at its last space. "Mary Ann Lee" gives first "Mary Ann"
                // and last "Lee". "Cher" has no space, so it gives first "Cher" and last "", which
                // leads to the missing-last-name dialog.
                int index = searchUserFullName.lastIndexOf(" ");

                if (index == -1) {
                    resultUserLastName = "";
                    resultUserFirstName = searchUserFullName;
                } else {
                    resultUserFirstName = searchUserFullName.substring(0, index);
                    // lastIndexOf is taken again here and gives the same position as index, so the
                    // last name starts just after that space.
                    resultUserLastName = searchUserFullName.substring(searchUserFullName.lastIndexOf(" ") + 1);
                }

            }

            checkInModel.firstName = resultUserFirstName;
            checkInModel.lastName = resultUserLastName;

            checkInModel.companyYouWorkFor = binding.comapnyName.getText().toString().trim();
            checkInModel.companyYouAreContractedFor = binding.companyContractedFor.getText().toString().trim();
            checkInModel.phoneNumber = binding.etPhoneNumber.getText().toString().trim();

            // First name and phone are required, plus at least one of the two company fields. For
            // example, an empty employer with contractor "Acme" still passes. The last name is
            // tracked apart so it can get its own message.
            boolean validate = !checkInModel.firstName.isEmpty();
            boolean validateLastName = !checkInModel.lastName.isEmpty();

            if (checkInModel.companyYouWorkFor.isEmpty() && checkInModel.companyYouAreContractedFor.isEmpty()) {
                validate = false;
            }
            if (checkInModel.phoneNumber.isEmpty()) {
                validate = false;
            }
            // Missing required data shows the general dialog first. Complete data without a last
            // name shows the last-name dialog. Only a complete form hides the keyboard and goes on
            // to the save prompt.
            if (validate) {
                if (!validateLastName) {
                    promptForRequiredData(getResources().getString(R.string.missing_last_name_dialog_title), getResources().getString(R.string.missing_last_name_dialog_message));
                } else {
                    Utility.getInstance().hideSoftKeyboard(getCurrentFocus(), mContext);
                    promptToSaveCheckInData();
                }
            } else {
                promptForRequiredData(getResources().getString(R.string.data_required_dialog_title), getResources().getString(R.string.data_required_dialog_message));
            }
        }

        if (binding.lyEmployeeView.getVisibility() == View.VISIBLE) {
            // The password for the employee check-in is read from etCompany.
            String userName = binding.etUserName.getText().toString();
            String password = binding.etCompany.getText().toString();
            // Both empty, user name empty and password empty each get their own toast. Only with
            // both filled does the safety agreement dialog open.
            if (TextUtils.isEmpty(userName) && TextUtils.isEmpty(password)) {
                utils.showToastMessage(mContext, getResources().getString(R.string.please_enter_credentials));
            } else if (TextUtils.isEmpty(userName)) {
                utils.showToastMessage(mContext, getResources().getString(R.string.please_enter_username));
            } else if (TextUtils.isEmpty(password)) {
                utils.showToastMessage(mContext, getResources().getString(R.string.please_enter_user_password));
            } else {
                agreeToSafetyDocument(userName, password);
            }
        }

    }

    /**
     * closeScreen is false, so the dialog's button only closes it and the form stays open for
     * correction.
     */
    private void promptForRequiredData(String title, String msg) {
        showDialog(title, msg, false);
    }

    private void promptToSaveCheckInData() {
        // Both buttons go on to commitCheckIn. Closing the dialog with back or an outside tap runs
        // neither, so no check-in starts.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.save_data_dialog_title));
        builder.setMessage(getResources().getString(R.string.save_data_dialog_message));
        // Saves the model for loadStoredCheckIn on the next open. On the employee path, firstName
        // holds the user name set by the agreement dialog, so that value is what gets saved here.
        builder.setPositiveButton(getResources().getString(R.string.save_data_dialog_positive_btn), (di, i) -> {
            globalPreferences.setFirstName(checkInModel.firstName);
            globalPreferences.setLastName(checkInModel.lastName);
            globalPreferences.setCompanyWorkedFor(checkInModel.companyYouWorkFor);
            globalPreferences.setCompanyContracted(checkInModel.companyYouAreContractedFor);
            globalPreferences.setPhoneNumber(checkInModel.phoneNumber);
            globalPreferences.setUserName(checkInModel.userName);
            // The stored password is written as an empty string on both branches.
            globalPreferences.setPassword("");
            di.dismiss();
            commitCheckIn();
        });
        // Clears every saved field, so the next open starts with empty contractor fields.
        builder.setNegativeButton(getResources().getString(R.string.save_data_dialog_negative_btn), (di, i) -> {
            globalPreferences.setFirstName("");
            globalPreferences.setLastName("");
            globalPreferences.setCompanyWorkedFor("");
            globalPreferences.setCompanyContracted("");
            globalPreferences.setPhoneNumber("");
            globalPreferences.setUserName("");
            globalPreferences.setPassword("");
            di.dismiss();
            commitCheckIn();
        });

        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
    }

    /** The safety document in the phone's language, as the agreement links to it (SafetyActivity too). */
    static String safetyDocumentUrl() {
        // The English address is the default, so any language other than "es", or a code starting
        // with "pt", gets it; for example "fr".
        String url = "https://www.northwind.example/English/operations/safety/default.aspx";

        // getLanguage returns the locale's lowercase language code, such as "en" or "es". Spanish
        // is matched exactly, Portuguese by prefix.
        if (Locale.getDefault().getLanguage().equals("en")) {
            // English
            url = "https://www.northwind.example/English/operations/safety/default.aspx";
        } else if (Locale.getDefault().getLanguage().equals("es")) {
            // Spanish
            url = "https://www.northwind.example/Spanish/operaciones/seguridad/default.aspx";
        } else if (Locale.getDefault().getLanguage().startsWith("pt")) {
            //Portuguese
            url = "https://www.northwind.example/Portuguese/operacoes/seguranca/default.aspx";
        }
        return url;
    }

    private void agreeToSafetyDocument(String userName, String password) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TermsSafetyDocumentBinding dialogBinding = TermsSafetyDocumentBinding.inflate(getLayoutInflater());
        // Not cancelable, so only the agree and cancel texts close the dialog.
        builder.setCancelable(false);
        builder.setView(dialogBinding.getRoot());

        // Kept in the field so the link listener below opens the address for the locale current
        // when the dialog opened.
        url = safetyDocumentUrl();

        SpannableString linkText = new SpannableString(getResources().getString(R.string.sba_safety_document_and_terms_amp_conditions));
        // The underline spans the whole link text, from index 0 to its length.
        linkText.setSpan(new UnderlineSpan(), 0, linkText.length(), 0);
        dialogBinding.tvUrl.setText(linkText);


        AlertDialog dialog = builder.create();
        dialog.show();


        // Agreeing copies the user name into firstName and the password into the model, then opens
        // the save prompt before this dialog is dismissed.
        dialogBinding.tvIAgree.setOnClickListener(view -> {
            checkInModel.firstName = userName;
            checkInModel.password = password;

            Utility.getInstance().hideSoftKeyboard(getCurrentFocus(), mContext);
            promptToSaveCheckInData();
            dialog.dismiss();

        });
        // Cancel only closes the dialog. Nothing in the model changes and no check-in starts.
        dialogBinding.tvCancel.setOnClickListener(view -> {
            dialog.dismiss();
        });

        // Opens the safety document in whatever app handles ACTION_VIEW for the address chosen
        // above.
        dialogBinding.tvUrl.setOnClickListener(view -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(url));
            startActivity(browserIntent);
        });
    }

    /**
     * The fused client, callback and settings request are rebuilt on each check-in, after the
     * callback of an earlier check-in still waiting for its fix is removed.
     * startLocationUpdates runs only once fine location is granted, either now or in
     * onRequestPermissionsResult.
     */
    private void commitCheckIn() {
        if (utils.isNetworkAvailable()) {
            removeLocationCallback();
            initializeGoogleFusedApi();
            if (!checkSelfPermissions()) {
                requestPermission();
            } else {
                startLocationUpdates();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only fine location counts. A grant of coarse location alone returns false, and the check-in
     * asks for permission again.
     */
    private boolean checkSelfPermissions() {
        int fineLocation = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION);

        return fineLocation == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // The answer arrives in onRequestPermissionsResult under PERMISSION_REQUEST_CODE.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                PERMISSION_REQUEST_CODE);
    }

    /**
     * When closeScreen is false, the button only closes the dialog. When closeScreen is true, the
     * button finishes the activity, except for the two NTP messages, which keep the screen open and
     * focus the NTP field. Those two are matched against literal English text, ignoring case.
     */
    public void showDialog(String title, final String message, final boolean closeScreen) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CheckInActivity.this);
        builder.setTitle(title);
        builder.setMessage(message);
        // The only button. AlertDialog closes itself after any button click, so when closeScreen
        // is true and the message is empty, the dialog just closes and the screen stays.
        builder.setNegativeButton(getResources().getString(R.string.dialog_btn), (dialogInstance, which) -> {
            if (closeScreen) {
                if (!TextUtils.isEmpty(message)) {
                    if (message.equalsIgnoreCase("NTP ID field is required.")
                            || message.equalsIgnoreCase("NTP site is incorrect.")) {
                        binding.ntpId.requestFocus();
                        Utility.getInstance().toggleSoftKeyboard(binding.ntpId, mContext);
                        dialogInstance.dismiss();
                    } else {
                        finish();
                    }
                }
            } else {
                dialogInstance.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // A finishing activity cannot show a window, so the dialog is skipped then. The Health
        // handlers also catch BadTokenException around these calls.
        if (!isFinishing())
            dialog.show();

    }

    private void initializeGoogleFusedApi() {
        // Called again on each check-in, so each check-in uses a new callback and request, and the
        // old callback has already been removed in commitCheckIn.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mSettingsClient = LocationServices.getSettingsClient(this);

        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Later deliveries are dropped while a fix is held, so one fix sends at most one
                // request.
                if (mCurrentLocation == null) {
                    // getLastLocation can be null. In that case nothing is sent and the guard
                    // stays null, so a later delivery can still send.
                    mCurrentLocation = locationResult.getLastLocation();
                    if (mCurrentLocation != null) {

                        checkInRequest.setLanguage(Utility.getInstance().getLanguageCode(mContext));
                        checkInRequest.setSiteCode(checkInModel.siteCode);

                        // The visible layout decides the user fields. The contractor path sends
                        // the full-name field as the user name and marks the user as non-staff.
                        if (binding.lyNonEmployeeView.getVisibility() == View.VISIBLE) {
                            checkInRequest.setSbaStatus(false);
                            checkInRequest.setUserName(binding.fullName.getText().toString());
                            checkInRequest.setUserCompany(binding.comapnyName.getText().toString());
                            checkInRequest.setContractor(binding.companyContractedFor.getText().toString());
                            checkInRequest.setUserPhoneNumber(binding.etPhoneNumber.getText().toString().trim());
                        }

                        // The employee path prefixes the user name with a fixed domain, fixes
                        // company and contractor, and sends "0" as the phone number.
                        if (binding.lyEmployeeView.getVisibility() == View.VISIBLE) {
                            checkInRequest.setSbaStatus(true);
                            checkInRequest.setUserName("northwind\\" + binding.etUserName.getText().toString());
                            checkInRequest.setUserCompany("Northwind");
                            checkInRequest.setContractor("Northwind");
                            checkInRequest.setUserPhoneNumber(String.valueOf(0));
                        }

                        // An empty version string is sent when the package lookup fails.
                        String version = "";
                        try {
                            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                            version = pInfo.versionName;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        checkInRequest.setAppVer(version);
                        // ANDROID_ID fills the userPhoneMAC field of the request.
                        String phoneMAC = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                        checkInRequest.setUserPhoneMAC(phoneMAC);
                        // Coordinates go out as decimal text, for example 40.7128 becomes
                        // "40.7128".
                        checkInRequest.setLatitude(String.valueOf(mCurrentLocation.getLatitude()));
                        checkInRequest.setLongitude(String.valueOf(mCurrentLocation.getLongitude()));
                        // The NTP field is read on both paths.
                        checkInRequest.setNtpId(binding.ntpId.getText().toString());

                        String phoneBrand = Build.MANUFACTURER;
                        String phoneModel = Build.MODEL;

                        checkInRequest.setPhoneBrand(phoneBrand);
                        checkInRequest.setPhoneModel(phoneModel);
                        checkInRequest.setPhoneOSVer("Android " + android.os.Build.VERSION.RELEASE);

                        Gson gson = new Gson();
                        // Updates stop before the request is sent, so together with the guard no
                        // second request follows from this callback.
                        mFusedLocationClient.removeLocationUpdates(mLocationCallback);

                        // The progress dialog is closed by the non-Health branches of
                        // onApiResponse, onErrorMessage and showNetworkToast.
                        Utility.getInstance().showProgress(mContext, getString(R.string.progress_dialog_message));

                        RequestBody requestBody = RequestBody.create(gson.toJson(checkInRequest), MediaType.parse("application/json"));
                        ApiConnection<CheckInResponse> connection = new ApiConnection<>(CheckInActivity.this);
                        // "CheckIn" is the apiName the callbacks receive back. Any name other than
                        // "Health" is handled as a check-in result.
                        connection.callRequest(CheckInActivity.this, "CheckIn", requestBody, true);

                    }
                }
            }
        };
        // High accuracy at the 100-second interval; only the first usable fix is used.
        mLocationRequest = new LocationRequest.Builder(LocationRequest.PRIORITY_HIGH_ACCURACY, UPDATE_INTERVAL_IN_MILLISECONDS)
                .setMinUpdateIntervalMillis(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS)
                .build();


        // Wraps the location request so checkLocationSettings can test whether the device settings
        // can serve it.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Health runs on every resume as well as on connectivity changes, so the warning reflects
        // the latest result.
        checkHealth();

        if (SBAApplication.getAuthenticated()) {
            showEmployeeView();
            // When nothing is stored under Credentials, the field keeps its current text but is
            // still disabled below.
            Credentials credentials = Paper.book().read("Credentials");
            if (credentials != null)
                binding.etUserName.setText(credentials.getUser().getNickname());
            // An authenticated user's name comes from the stored credentials and is locked; the
            // password field stays open, as the check-in asks for it.
            binding.etUserName.setEnabled(false);
            binding.llUnshackle.setVisibility(View.VISIBLE);

            // A new two-item adapter is set on each resume, so the spinner shows its first item
            // again afterwards.
            List<String> spinnerArray = new ArrayList<>();
            spinnerArray.add(getResources().getString(R.string.report_an_issue_service_spinner_item1));
            spinnerArray.add(getResources().getString(R.string.report_an_issue_service_spinner_item2));
            ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.spinner_layout, spinnerArray);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            binding.spUnshackle.setAdapter(adapter);
        } else {
            showNonEmployeeView();
        }
    }

    private void checkHealth() {
        // The request has no fields of its own set here. Its result lands in the "Health" branches
        // of onApiResponse, onErrorMessage and showNetworkToast.
        HealthRequest request = new HealthRequest();
        Gson gson = new Gson();
        RequestBody requestBody = RequestBody.create(gson.toJson(request), MediaType.parse("application/json"));
        ApiConnection<ResponseBody> connection = new ApiConnection<>(this);
        connection.callRequest(this, "Health", requestBody, true);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onApiResponse(final Object response, String apiName, int responseCode) {
        // Every response clears the guard, Health included, so a Health reply can reopen sending
        // while a fix is pending.
        mCurrentLocation = null;
        if (apiName.equalsIgnoreCase("Health")) {
            // The callback may arrive off the main thread, so view changes are posted to the main
            // looper.
            new Handler(Looper.getMainLooper()).post(() -> {
                // Any code other than 200 shows the warning. The three known restrictions get
                // their own text plus the outage line and a dialog; no restriction gives the
                // outage line only.
                if (responseCode != 200) {
                    binding.warningText.setVisibility(View.VISIBLE);

                    String restrictions = "Null";

                    if (listOfSearchResult != null && !listOfSearchResult.isEmpty()) {
                        restrictions = listOfSearchResult.get(0).getAttributes().getRestrictions();
                    }
                    // Matching ignores case, so "do not climb" matches "Do Not Climb". A non-empty
                    // value outside the three known ones leaves the warning text as it was.
                    if (!TextUtils.isEmpty(restrictions) && !restrictions.equalsIgnoreCase("Null") && !restrictions.equalsIgnoreCase("No restriction")) {
                        if (restrictions.equalsIgnoreCase("Do Not Climb")) {
                            binding.warningText.setText(getResources().getString(R.string.donot_climb) + "\n"
                                    + getResources().getString(R.string.sites_are_currently_experiencing_an_outage_try_back_soon));
                            // mContext is this activity, so the cast checks whether it is
                            // finishing before showing the dialog.
                            if (!((Activity) mContext).isFinishing()) {
                                try {
                                    showDialog(getResources().getString(R.string.failed_dialog_tittle), getResources().getString(R.string.donot_climb), false);
                                } catch (WindowManager.BadTokenException e) {
                                    Log.e("WindowManagerBad ", e.toString());
                                }
                            }
                        } else if (restrictions.equalsIgnoreCase("No Access")) {
                            binding.warningText.setText(getResources().getString(R.string.no_access) + "\n"
                                    + getResources().getString(R.string.sites_are_currently_experiencing_an_outage_try_back_soon));
                            if (!((Activity) mContext).isFinishing()) {
                                try {
                                    showDialog(getResources().getString(R.string.failed_dialog_tittle), getResources().getString(R.string.no_access), false);
                                } catch (WindowManager.BadTokenException e) {
                                    Log.e("WindowManagerBad ", e.toString());
                                }
                            }
                        } else if (restrictions.equalsIgnoreCase("Need Do Not Climb - Structural")) {
                            binding.warningText.setText(getResources().getString(R.string.donot_climb_structural) + "\n"
                                    + getResources().getString(R.string.sites_are_currently_experiencing_an_outage_try_back_soon));
                            if (!((Activity) mContext).isFinishing()) {
                                try {
                                    showDialog(getResources().getString(R.string.failed_dialog_tittle), getResources().getString(R.string.donot_climb_structural), false);
                                } catch (WindowManager.BadTokenException e) {
                                    Log.e("WindowManagerBad ", e.toString());
                                }
                            }
                        }
                    } else {
                        binding.warningText.setText(getResources().getString(R.string.sites_are_currently_experiencing_an_outage_try_back_soon));
                    }
                } else {
                    // On 200 the warning is hidden and shown again below only for a restriction
                    // other than "Null" or "No restriction", without the outage line.
                    binding.warningText.setVisibility(View.GONE);
                    String restrictions = "Null";

                    if (listOfSearchResult != null && !listOfSearchResult.isEmpty()) {
                        restrictions = listOfSearchResult.get(0).getAttributes().getRestrictions();
                    }
                    if (!TextUtils.isEmpty(restrictions) && !restrictions.equalsIgnoreCase("Null") && !restrictions.equalsIgnoreCase("No restriction")) {
                        binding.warningText.setVisibility(View.VISIBLE);

                        if (restrictions.equalsIgnoreCase("Do Not Climb")) {
                            binding.warningText.setText(getResources().getString(R.string.donot_climb));
                            if (!((Activity) mContext).isFinishing()) {
                                try {
                                    showDialog(getResources().getString(R.string.failed_dialog_tittle), getResources().getString(R.string.donot_climb), false);
                                } catch (WindowManager.BadTokenException e) {
                                    Log.e("WindowManagerBad ", e.toString());
                                }
                            }
                        } else if (restrictions.equalsIgnoreCase("No Access")) {
                            binding.warningText.setText(getResources().getString(R.string.no_access));
                            if (!((Activity) mContext).isFinishing()) {
                                try {
                                    showDialog(getResources().getString(R.string.failed_dialog_tittle), getResources().getString(R.string.no_access), false);
                                } catch (WindowManager.BadTokenException e) {
                                    Log.e("WindowManagerBad ", e.toString());
                                }
                            }
                        } else if (restrictions.equalsIgnoreCase("Need Do Not Climb - Structural")) {
                            binding.warningText.setText(getResources().getString(R.string.donot_climb_structural));
                            if (!((Activity) mContext).isFinishing()) {
                                try {
                                    showDialog(getResources().getString(R.string.failed_dialog_tittle), getResources().getString(R.string.donot_climb_structural), false);
                                } catch (WindowManager.BadTokenException e) {
                                    Log.e("WindowManagerBad ", e.toString());
                                }
                            }
                        }
                    }
                }
            });


        } else {
            // The progress dialog closes before parsing, so it also goes away when parsing fails
            // or the message is null.
            new Handler(Looper.getMainLooper()).post(() -> {
                Utility.getInstance().dismissProgress();
                // The response is turned to text and parsed as JSON. A JsonSyntaxException is
                // caught below and only logged, so no dialog follows.
                String responseBody = response.toString();

                try {
                    if (!TextUtils.isEmpty(responseBody)) {

                        Gson gson = new Gson();
                        CheckInResponse result = gson.fromJson(responseBody, CheckInResponse.class);

                        // The check-in from the response goes to AppSingleton before routing, so
                        // every path can read it later.
                        if (result != null) {
                            AppSingleton.INSTANCE.setCheckIn(result.getCheckIn());
                            if (result.getMessage() != null) {
                                // The message value decides the route. NOKE_ACCESS_REQUIRED opens
                                // the Noke screen, and ML_ACCESS_REQUIRED stores the sent request
                                // and opens the Master Lock screen. ACCESS_GRANTED and any other
                                // value both show a dialog whose button finishes this activity,
                                // because closeScreen is true.
                                if (result.getMessage().equalsIgnoreCase("NOKE_ACCESS_REQUIRED")) {
                                    getRequestDataAndNavigate(result);

                                } else if (result.getMessage().equalsIgnoreCase("ML_ACCESS_REQUIRED")) {
                                    // The check-in request is saved as JSON under CHECK_IN_DATA
                                    // before EvveLixMain starts, so that screen can read it
                                    // from shared prefs.
                                    String data = new Gson().toJson(checkInRequest);
                                    // Stored under CHECK_IN_DATA, the key EvveLixMain is given to
                                    // read it by.
                                    SharedPrefs sharedPrefs = new SharedPrefs(mContext);
                                    sharedPrefs.putStringInPrefs("CHECK_IN_DATA", data);
                                    clearStatusValues();
                                    Intent intent = new Intent(mContext, EvveLixMain.class);
                                    startActivity(intent);

                                } else if (result.getMessage().equalsIgnoreCase("ACCESS_GRANTED")) {
                                    showDialog(getString(R.string.text_check_in_success_title), result.getDescription(), true);
                                } else {
                                    showDialog(getString(R.string.text_check_in_failure_title), result.getDescription(), true);
                                }
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    private void getRequestDataAndNavigate(CheckInResponse result) {
        // Combines the check-in from the response with the user, site, NTP and location values
        // that were sent. The language is looked up again and unshackle is fixed to false.
        NokeUnlockRequest unlockRequest = new NokeUnlockRequest();
        unlockRequest.setCheckIn(result.getCheckIn());
        unlockRequest.setContractor(checkInRequest.getContractor());
        unlockRequest.setLanguage(Utility.getInstance().getLanguageCode(mContext));
        unlockRequest.setSiteCode(checkInRequest.getSiteCode());
        unlockRequest.setUserName(checkInRequest.getUserName());
        unlockRequest.setUserCompany(checkInRequest.getUserCompany());
        unlockRequest.setUserPhoneNumber(checkInRequest.getUserPhoneNumber());
        unlockRequest.setUserPhoneMAC(checkInRequest.getUserPhoneMAC());
        unlockRequest.setNtpId(checkInRequest.getNtpId());
        unlockRequest.setLatitude(checkInRequest.getLatitude());
        unlockRequest.setLongitude(checkInRequest.getLongitude());
        unlockRequest.setUnshackle(false);
        // The log id, battery level and status are reset before NokeActivity starts.
        clearStatusValues();
        Intent intent = new Intent(mContext, NokeActivity.class);
        intent.putExtra("UnlockRequest", unlockRequest);
        // The locks from the response go to AppSingleton rather than the intent, while the unlock
        // request travels as the "UnlockRequest" extra.
        AppSingleton.INSTANCE.setLocks(result.getLocks());
        startActivity(intent);
    }

    public void clearStatusValues() {
        // Puts the log id, battery level and status back to zero and false before either lock
        // screen starts.
        AppSingleton.INSTANCE.setLogID(0);
        AppSingleton.INSTANCE.setMlBatteryLevel(0);
        AppSingleton.INSTANCE.setMLStatus(false);
    }

    @Override
    public void onErrorMessage(final Object message, String apiName) {
        // A failed Health call always shows the warning. It uses the same restriction handling as
        // a non-200 response, including the outage line.
        if (apiName.equalsIgnoreCase("Health")) {
            new Handler(Looper.getMainLooper()).post(() -> {
                binding.warningText.setVisibility(View.VISIBLE);

                String restrictions = "Null";

                if (listOfSearchResult != null && !listOfSearchResult.isEmpty()) {
                    restrictions = listOfSearchResult.get(0).getAttributes().getRestrictions();
                }
                if (!TextUtils.isEmpty(restrictions) && !restrictions.equalsIgnoreCase("Null") && !restrictions.equalsIgnoreCase("No restriction")) {
                    if (restrictions.equalsIgnoreCase("Do Not Climb")) {
                        binding.warningText.setText(getResources().getString(R.string.donot_climb) + "\n"
                                + getResources().getString(R.string.sites_are_currently_experiencing_an_outage_try_back_soon));
                        if (!((Activity) mContext).isFinishing()) {
                            try {
                                showDialog(getResources().getString(R.string.failed_dialog_tittle), getResources().getString(R.string.donot_climb), false);
                            } catch (WindowManager.BadTokenException e) {
                                Log.e("WindowManagerBad ", e.toString());
                            }
                        }
                    } else if (restrictions.equalsIgnoreCase("No Access")) {
                        binding.warningText.setText(getResources().getString(R.string.no_access) + "\n"
                                + getResources().getString(R.string.sites_are_currently_experiencing_an_outage_try_back_soon));
                        if (!((Activity) mContext).isFinishing()) {
                            try {
                                showDialog(getResources().getString(R.string.failed_dialog_tittle), getResources().getString(R.string.no_access), false);
                            } catch (WindowManager.BadTokenException e) {
                                Log.e("WindowManagerBad ", e.toString());
                            }
                        }
                    } else if (restrictions.equalsIgnoreCase("Need Do Not Climb - Structural")) {
                        binding.warningText.setText(getResources().getString(R.string.donot_climb_structural) + "\n"
                                + getResources().getString(R.string.sites_are_currently_experiencing_an_outage_try_back_soon));
                        if (!((Activity) mContext).isFinishing()) {
                            try {
                                showDialog(getResources().getString(R.string.failed_dialog_tittle), getResources().getString(R.string.donot_climb_structural), false);
                            } catch (WindowManager.BadTokenException e) {
                                Log.e("WindowManagerBad ", e.toString());
                            }
                        }
                    }
                } else {
                    binding.warningText.setText(getResources().getString(R.string.sites_are_currently_experiencing_an_outage_try_back_soon));
                }
            });


        } else {
            // A failed check-in call must close the progress dialog shown before the request.
            // Otherwise it stays on screen. Clearing the fix lets the next check-in send again.
            Log.d("checkin", "error message2" + message.toString());
            mCurrentLocation = null;
            new Handler(Looper.getMainLooper()).post(() -> {
                Utility.getInstance().dismissProgress();
                // closeScreen is false, so the failure dialog only closes and the user can try the
                // check-in again.
                showDialog(getString(R.string.text_check_in_failure_title), getString(R.string.text_please_check_internet_connection), false);
            });
        }
    }


    /**
     * Besides the Health call, a check-in that could not be sent closes its progress dialog and
     * clears the fix, so the next check-in sends again.
     */
    @Override
    public void showNetworkToast(String apiName) {
        // For Health this is handled like a failed call: the warning is shown with the restriction
        // text plus the outage line.
        if (apiName.equalsIgnoreCase("Health")) {
            new Handler(Looper.getMainLooper()).post(() -> {
                binding.warningText.setVisibility(View.VISIBLE);

                String restrictions = "Null";

                if (listOfSearchResult != null && !listOfSearchResult.isEmpty()) {
                    restrictions = listOfSearchResult.get(0).getAttributes().getRestrictions();
                }
                if (!TextUtils.isEmpty(restrictions) && !restrictions.equalsIgnoreCase("Null") && !restrictions.equalsIgnoreCase("No restriction")) {
                    if (restrictions.equalsIgnoreCase("Do Not Climb")) {
                        binding.warningText.setText(getResources().getString(R.string.donot_climb) + "\n"
                                + getResources().getString(R.string.sites_are_currently_experiencing_an_outage_try_back_soon));
                        if (!((Activity) mContext).isFinishing()) {
                            try {
                                showDialog(getResources().getString(R.string.failed_dialog_tittle), getResources().getString(R.string.donot_climb), false);
                            } catch (WindowManager.BadTokenException e) {
                                Log.e("WindowManagerBad ", e.toString());
                            }
                        }
                    } else if (restrictions.equalsIgnoreCase("No Access")) {
                        binding.warningText.setText(getResources().getString(R.string.no_access) + "\n"
                                + getResources().getString(R.string.sites_are_currently_experiencing_an_outage_try_back_soon));
                        if (!((Activity) mContext).isFinishing()) {
                            try {
                                showDialog(getResources().getString(R.string.failed_dialog_tittle), getResources().getString(R.string.no_access), false);
                            } catch (WindowManager.BadTokenException e) {
                                Log.e("WindowManagerBad ", e.toString());
                            }
                        }
                    } else if (restrictions.equalsIgnoreCase("Need Do Not Climb - Structural")) {
                        binding.warningText.setText(getResources().getString(R.string.donot_climb_structural) + "\n"
                                + getResources().getString(R.string.sites_are_currently_experiencing_an_outage_try_back_soon));
                        if (!((Activity) mContext).isFinishing()) {
                            try {
                                showDialog(getResources().getString(R.string.failed_dialog_tittle), getResources().getString(R.string.donot_climb_structural), false);
                            } catch (WindowManager.BadTokenException e) {
                                Log.e("WindowManagerBad ", e.toString());
                            }
                        }
                    }
                } else {
                    binding.warningText.setText(getResources().getString(R.string.sites_are_currently_experiencing_an_outage_try_back_soon));
                }
            });


        } else {
            mCurrentLocation = null;
            new Handler(Looper.getMainLooper()).post(() -> {
                Utility.getInstance().dismissProgress();
                // A toast is shown here instead of the failure dialog that onErrorMessage uses.
                Toast.makeText(mContext, R.string.text_no_internet_connection, Toast.LENGTH_SHORT).show();
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is asked, so only the first result is read. An empty result, as from
        // an interrupted request, is ignored.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates();
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                // When the rationale should be shown, the dialog's OK asks again with the same
                // code. A refusal without a rationale does nothing, and the check-in waits for a
                // new button tap.
                showMessageOKCancel((dialog, which) -> {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            PERMISSION_REQUEST_CODE);
                });
            }
        }
    }

    private void showMessageOKCancel(DialogInterface.OnClickListener okListener) {
        // The cancel button has no listener, so it only closes the dialog and no check-in follows.
        new AlertDialog.Builder(this)
                .setMessage(R.string.text_allow_gps_permission_alert)
                .setPositiveButton(getString(R.string.text_okay), okListener)
                .setNegativeButton(getString(R.string.text_cancel), null)
                .create()
                .show();
    }

    private void startLocationUpdates() {
        // The settings check runs first, and updates are requested only if the device settings can
        // serve the request. Listeners bound to the activity are dropped when it stops.
        mSettingsClient.checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener(this, (LocationSettingsResponse response) -> {
                    // The success listener runs on the main thread, so Looper.myLooper() delivers
                    // the location callback there as well.
                    mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());

                })
                .addOnFailureListener(this, e -> {
                    // The status code comes from the exception as an ApiException, falling back to
                    // the ResolvableApiException cast.
                    int statusCode;
                    try {
                        statusCode = ((ApiException) e).getStatusCode();

                    } catch (ClassCastException ex) {
                        statusCode = ((ResolvableApiException) e).getStatusCode();
                    }
                    switch (statusCode) {
                        // Location settings can be fixed by the user, so the system dialog is
                        // started with REQUEST_CHECK_SETTINGS. If the intent cannot be sent, the
                        // error is only logged.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException rae = (ResolvableApiException) e;
                                rae.startResolutionForResult(CheckInActivity.this, REQUEST_CHECK_SETTINGS);

                            }
                            catch (IntentSender.SendIntentException e1) {
                                e1.printStackTrace();
                            }
                            break;
                        // The settings cannot be changed from here, so a long toast is shown and
                        // no updates start. Other codes do nothing.
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            Toast.makeText(CheckInActivity.this, getString(R.string.text_location_failure_alert), Toast.LENGTH_LONG).show();

                    }

                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * An inner class so it can call the activity's checkHealth. An instance is created and
     * registered in initialization.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every connectivity change reruns the Health call, which updates the warning text and
            // may show a restriction dialog again.
            checkHealth();
        }
    }

}
