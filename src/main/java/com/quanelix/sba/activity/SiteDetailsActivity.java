/*
 * Shows the details of one site and runs the actions a visitor can take on it. Site data comes
 * from AppSingleton, either as a competitor-layer record or as the first result of the stored
 * search query, and is written into the views once during initialize. Check-in, directions and a
 * required checkout each store a code in pendingAction and enter checkLocationPermission. That
 * method requests permission if neither location permission is held; otherwise it takes a cached
 * or fresh fix and calls runPendingAction. A health request, sent on every resume and every
 * connectivity broadcast, toggles the outage banner and check-in notice and mixes in the site's
 * restriction text, while the location and API callbacks share mLastLocation, pendingAction and
 * resultList with the click handlers.
 */
package com.quanelix.sba.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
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
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.gson.Gson;
import com.quanelix.sba.R;
import com.quanelix.sba.activity.checkout.LockStatusActivity;
import com.quanelix.sba.activity.checkout.EvveLixStatusActivity;
import com.quanelix.sba.adapter.TowersAdapter;
import com.quanelix.sba.application.SBAApplication;
import com.quanelix.sba.controller.interfaces.ApiResponseCallback;
import com.quanelix.sba.controller.networklayer.ApiConnection;
import com.quanelix.sba.databinding.ActivitySitedetailsBinding;
import com.quanelix.sba.databinding.LayoutAdvisoryAlertBinding;
import com.quanelix.sba.enums.LockVendor;
import com.quanelix.sba.model.Attributes;
import com.quanelix.sba.model.CheckInResponse;
import com.quanelix.sba.model.HealthRequest;
import com.quanelix.sba.model.Result;
import com.quanelix.sba.model.SearchResultCompetitor;
import com.quanelix.sba.utils.AppSingleton;
import com.quanelix.sba.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import kotlin.Unit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Acts as its own click listener for every button wired in initialize and as the
 * ApiResponseCallback handed to ApiConnection in checkHealth, so health results come back through
 * the three callback methods near the end of the class.
 */
public class SiteDetailsActivity extends BaseActivity implements View.OnClickListener, ApiResponseCallback {

    /**
     * Inflated in onCreate before initialize; the click handlers, the layout listener and the
     * health callbacks all reach views through it, so none of them may run before onCreate has set
     * it.
     */
    private ActivitySitedetailsBinding binding;

    /**
     * Set to this in onCreate and used for intents, the permission check in
     * checkLocationPermission and toasts.
     */
    private Context mContext;

    /**
     * Loaded from the assets folder in onCreate before initialize, because setCustomFontOnViews
     * applies it during initialize.
     */
    private Typeface customFont;
    /**
     * The pending action chosen in onClick and consumed by runPendingAction. It has to be kept in a
     * field because the location lookup that precedes the action is asynchronous.
     */
    private int pendingAction = 0;
    /**
     * Results of the stored search query, of which only the entry at index 0 is read. It stays
     * null on the competitor-layer path, which is why contactSiteManager, runPendingAction and the
     * health handlers test it before use.
     */
    private List<Result> resultList;

    /**
     * Sent as the "Name" extra when the advisory layout is tapped.
     */
    private String advisoryName = "";
    /**
     * Access notes of the first result; besides deciding whether the notes link shows, it is
     * passed to SiteNotesActivity as the "SiteNotes" extra.
     */
    private String siteNote = "";
    /**
     * Copied from the first result's attributes. When false, the checkout button skips the
     * location lookup and shows a completion dialog at once; on the competitor path it keeps its
     * false default.
     */
    private boolean isCheckoutNeeded = false;
    List<String> advisories = new ArrayList<>();

    /**
     * Set by every location path, including the permission result, onStart and getCurrentLocation.
     * runPendingAction refuses to act while this is null.
     */
    private Location mLastLocation;

    /**
     * Supplies both the cached fix through getLastLocation and a fresh one through
     * getCurrentLocation; it is created in onCreate, before onStart first needs it.
     */
    private FusedLocationProviderClient fusedLocationClient;
    private LocationRequest mLocationRequest;
    /**
     * Created in onCreate and passed to removeLocationUpdates in onStop.
     */
    private LocationCallback locationCallback;
    /**
     * Used only to ask whether the GPS provider is on, which decides whether the cached fix is
     * tried before a fresh request.
     */
    LocationManager locationManager;

    /**
     * The result handler only runs on API 24 and later, since Map.getOrDefault needs N; on older
     * devices the permission result is ignored. A fine grant is checked before a coarse one. Both
     * grant branches run the same GPS-provider test and then go on to runPendingAction or
     * getCurrentLocation.
     */
    ActivityResultLauncher<String[]> locationPermissionRequest =
            registerForActivityResult(new ActivityResultContracts
                            .RequestMultiplePermissions(), result -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // A permission missing from the result map counts as denied through the false
                    // default; the null tests below guard the boxed values.
                    Boolean fineLocationGranted = result.getOrDefault(
                            Manifest.permission.ACCESS_FINE_LOCATION, false);
                    Boolean coarseLocationGranted = result.getOrDefault(
                            Manifest.permission.ACCESS_COARSE_LOCATION, false);
                    // Fine is tested before coarse, so a user who grants both takes this branch.
                    if (fineLocationGranted != null && fineLocationGranted) {

                        // With GPS on, the cached fix is tried first and a null cache falls back
                        // to a fresh request; with GPS off the cache is skipped entirely.
                        if (locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER)) {
                            // Passing the activity ties both listeners to its lifecycle, so the
                            // Tasks API removes them when the activity stops and a late result
                            // does not reach a stopped screen.
                            fusedLocationClient.getLastLocation().
                                    addOnSuccessListener(this, location -> {
                                        if (location != null) {
                                            mLastLocation = location;
                                            runPendingAction();
                                        } else {
                                            getCurrentLocation();
                                        }
                                    }).addOnFailureListener(this, Throwable::printStackTrace);
                        }else{
                            getCurrentLocation();
                        }
                    } else if (coarseLocationGranted != null && coarseLocationGranted) {
                        // A coarse-only grant follows the same cached-then-fresh path as the fine
                        // grant above.
                        if (locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER)) {
                            fusedLocationClient.getLastLocation().
                                    addOnSuccessListener(this, location -> {
                                        if (location != null) {
                                            mLastLocation = location;
                                            runPendingAction();
                                        } else {
                                            getCurrentLocation();
                                        }
                                    }).addOnFailureListener(this, Throwable::printStackTrace);
                        }else {
                            getCurrentLocation();
                        }
                    } else {
                        // No location access granted.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.ACCESS_FINE_LOCATION)&&
                                !ActivityCompat.shouldShowRequestPermissionRationale(this,
                                        Manifest.permission.ACCESS_COARSE_LOCATION)){
                            // Permission permanently denied; the user has to enable it in the app settings
                            showPermissionDeniedDialog();

                        } else{
                            // A rationale may still be shown, so the request is made again: with
                            // neither permission held, checkLocationPermission relaunches this
                            // same launcher.
                            checkLocationPermission();
                        }
                    }
                }
            }
    );

    /**
     * Inner rather than static so that back can finish the enclosing activity;
     * showAdvisoryAlertDialog uses it for the advisory popup.
     */
    public class CustomAlertDialog extends AlertDialog {

        public CustomAlertDialog(@NonNull Context context) {
            super(context);
        }

        public CustomAlertDialog(@NonNull Context context, int themeResId) {
            super(context, themeResId);
        }

        public CustomAlertDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }

        /**
         * Back closes both this dialog and the site screen. super.onBackPressed cancels only a
         * cancelable dialog, and the advisory dialog is built non-cancelable, so dismiss is what
         * closes it there before finish leaves the activity.
         */
        @Override
        public void onBackPressed() {
            super.onBackPressed();
            dismiss();
            finish();
        }
    }

    /**
     * Shown only after location is denied and neither permission may show a rationale. The
     * Settings button opens this app's details page; coming back runs onStart, which checks the
     * permission again.
     */
    private void showPermissionDeniedDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Location Permission Needed")
                .setMessage("Location permission is permanently denied. " +
                        "Please enable it in the app settings.")
                .setPositiveButton("Settings", (dialog, which) -> {
                    // Open app settings
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The package scheme together with this app's package name points the settings
                    // screen at this app.
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before initialize(), which wires every view through it.
        // locationManager and fusedLocationClient are set here so that the onStart permission check can
        // use them.
        binding = ActivitySitedetailsBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);
        mContext = this;

        // Held for the GPS-provider test in checkLocationPermission and the permission callback,
        // both of which can run from onStart right after onCreate.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);


        customFont = Typeface.createFromAsset(getAssets(), "fonts/karla_regular.ttf");

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // initialize also fills the views with site data and may open the advisory dialog, so the
        // binding, font and clients above have to be ready first.
        initialize();

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }
                // Each pass overwrites mLastLocation, so only the newest location of a batch is
                // kept.
                for (Location location : locationResult.getLocations()) {
                    mLastLocation = location;
                }
            }
        };
    }


    /**
     * Connectivity broadcasts reach NetworkChangeReceiver, which reruns checkHealth. It is called
     * once from initialize and paired with the unregister in onDestroy.
     */
    private void registerNetworkBroadcast() {
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Created in initialize just before it is registered; onDestroy unregisters it.
     */
    private BroadcastReceiver mNetworkReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; catching it keeps onDestroy from crashing in that case.
        try {
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters here: the network receiver is registered, the link texts and listeners are
     * set, the bottom row is sized after layout, and setCustomFontOnViews runs last and in turn
     * fills the site data.
     */
    private void initialize() {
        mNetworkReceiver = new NetworkChangeReceiver();
        // Registered during onCreate rather than onStart, so health rechecks on connectivity
        // changes continue while the activity is stopped, until onDestroy.
        registerNetworkBroadcast();

        // The underline spans the whole string, from 0 to its length, so both texts read as links.
        SpannableString content = new SpannableString(getResources().getString(R.string.view_site_notes));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        binding.siteNotes.setText(content);

        SpannableString content2 = new SpannableString(getResources().getString(R.string.check_advisories));
        content2.setSpan(new UnderlineSpan(), 0, content2.length(), 0);
        binding.droneAdvisoryValue.setText(content2);

        // Starts hidden; when shown, its click handler opens AdvisoriesActivity.
        binding.droneAdvisoryLayout.setVisibility(View.GONE);
        binding.header.title.setText(getResources().getString(R.string.site_details_title));
        binding.header.backBtn.setOnClickListener(this);
        binding.checkInBtn.setOnClickListener(this);
        binding.reportIssueBtn.setOnClickListener(this);
        binding.directionBtn.setOnClickListener(this);
        binding.contactBtn.setOnClickListener(this);
        binding.droneAdvisoryLayout.setOnClickListener(this);
        binding.siteNotes.setOnClickListener(this);
        binding.checkOutBtn.setOnClickListener(this);


        // Heights are known only after a layout pass, so the top row is measured in a global
        // layout listener rather than directly here.
        ViewTreeObserver vto = binding.topBtnLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                          @Override
                                          public void onGlobalLayout() {
                                              // Removed on its first call so that later layout
                                              // passes do not resize the bottom row again.
                                              binding.topBtnLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                              final int height = binding.topBtnLayout.getMeasuredHeight();
                                              LinearLayout.LayoutParams bottomLayoutParams;

                                              // A zero height would collapse the bottom row, so it
                                              // fills the parent instead; otherwise it copies the
                                              // top row, e.g. a 96 px top row gives a 96 px bottom
                                              // row.
                                              if (height == 0) {
                                                  bottomLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                              } else {
                                                  bottomLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                                              }
                                              binding.bottomBtnLayout.setLayoutParams(bottomLayoutParams);
                                          }
                                      }

        );
        setCustomFontOnViews();
    }

    /**
     * Applies the font loaded in onCreate to the labels, values and buttons of the details screen.
     */
    private void setCustomFontOnViews() {
        binding.siteName.setTypeface(customFont);
        binding.siteCode.setTypeface(customFont);
        binding.siteAddress1.setTypeface(customFont);
        binding.siteAddress2.setTypeface(customFont);
        binding.siteLayerValue.setTypeface(customFont);
        binding.siteStatus.setTypeface(customFont);
        binding.siteStatusValue.setTypeface(customFont);
        binding.siteCoordinatesValue.setTypeface(customFont);
        binding.typeValue.setTypeface(customFont);
        binding.height.setTypeface(customFont);
        binding.heightValue.setTypeface(customFont);
        binding.grdElev.setTypeface(customFont);
        binding.grdElevValue.setTypeface(customFont);
        binding.mta.setTypeface(customFont);
        binding.mtaValue.setTypeface(customFont);
        binding.bta.setTypeface(customFont);
        binding.btaValue.setTypeface(customFont);

        binding.siteName.setTypeface(customFont);
        binding.siteLayer.setTypeface(customFont);
        binding.siteCoordinates.setTypeface(customFont);
        binding.type.setTypeface(customFont);
        binding.checkInBtn.setTypeface(customFont);
        binding.reportIssueBtn.setTypeface(customFont);
        binding.directionBtn.setTypeface(customFont);
        binding.contactBtn.setTypeface(customFont);
        binding.warningText.setTypeface(customFont);
        binding.tvCheckinUnavailable.setTypeface(customFont);

        // Filling the views is chained here, so it always follows the font step during initialize.
        setResultDataInViews();
    }

    /**
     * Chooses one source: the competitor record when AppSingleton says the site came from the
     * competitor layer, else the first search result when its layer id is not 9. With neither, the
     * views keep their layout contents. Text fields fall back to no_information_available when a
     * value is empty or the word "Null" in any case.
     */
    @SuppressLint("SetTextI18n")
    private void setResultDataInViews() {
        if (AppSingleton.INSTANCE.isFromCompetitorLayer()) {
            SearchResultCompetitor searchResultCompetitor = AppSingleton.INSTANCE.getSearchResultCompetitor();
            // Only signed-in users lose the warning here; for others it keeps its layout
            // visibility until a health response sets it.
            if (SBAApplication.getAuthenticated()) binding.warningText.setVisibility(View.GONE);
            binding.statusLayout.setVisibility(View.GONE);
            binding.statusView.setVisibility(View.GONE);

            // An empty or "Null" company shows the fallback; otherwise one leading non-breaking
            // space is removed before display.
            String company = searchResultCompetitor.getCompany();
            if (!TextUtils.isEmpty(company) && !company.equalsIgnoreCase("Null")) {

                // Strip a leading non-breaking space
                if (company.charAt(0) == 160) {
                    StringBuilder sb = new StringBuilder(company);
                    sb.deleteCharAt(0);
                    company = sb.toString();
                }
                binding.siteName.setText(company);
            } else {
                binding.siteName.setText(getResources().getString(R.string.no_information_available));
            }

            String identifier = searchResultCompetitor.getIdentifier();
            if (!TextUtils.isEmpty(identifier) && !identifier.equalsIgnoreCase("Null")) {

                if (identifier.charAt(0) == 160) {
                    StringBuilder sb = new StringBuilder(identifier);
                    sb.deleteCharAt(0);
                    identifier = sb.toString();
                }

                binding.siteCode.setText(identifier);

                // siteId drives the advisory check: a code whose lowercase form, taken with
                // Locale.US so the device locale cannot change it, starts with "ca" opens the
                // dialog, e.g. "CA-0412" does but "NCA1" does not.
                siteId = identifier;
                Log.d("isCaliforniaSite", "onClick: " + siteId.toLowerCase(Locale.US).startsWith("ca") + " " + siteId);
                if (!siteId.isEmpty() && siteId.toLowerCase(Locale.US).startsWith("ca")) {
                    showAdvisoryAlertDialog();
                }
            } else {
                binding.siteCode.setText(getResources().getString(R.string.no_information_available));
            }

            String contact = searchResultCompetitor.getContact();
            if (!TextUtils.isEmpty(contact) && !contact.equalsIgnoreCase("Null")) {
                binding.siteAddress1.setText(contact);
            } else {
                binding.siteAddress1.setText(getResources().getString(R.string.no_information_available));
            }


            // Parts are joined with ", " and missing ones are skipped, so an absent city leaves a
            // leading comma: an empty city with "TX" and "75001" gives ", TX, 75001".
            String city = searchResultCompetitor.getCity();
            String finalAddress = "";
            if (!TextUtils.isEmpty(city) && !city.equalsIgnoreCase("Null")) {
                finalAddress += city;
            }
            String state = searchResultCompetitor.getState();
            if (!TextUtils.isEmpty(state) && !state.equalsIgnoreCase("Null")) {
                finalAddress += ", " + state;
            }
            String zip = searchResultCompetitor.getZip();
            if (!TextUtils.isEmpty(zip) && !zip.equalsIgnoreCase("Null")) {
                finalAddress += ", " + zip;
            }

            // Only one leading comma or non-breaking space is removed, and trim then drops the
            // space after it, turning ", TX, 75001" into "TX, 75001". With no parts at all the
            // fallback text shows.
            if (finalAddress.length() > 0) {
                if (finalAddress.charAt(0) == ',' || finalAddress.charAt(0) == 160) {
                    StringBuilder sb = new StringBuilder(finalAddress);
                    sb.deleteCharAt(0);
                    finalAddress = sb.toString();
                }
                binding.siteAddress2.setText(finalAddress.trim());
            } else {
                binding.siteAddress2.setText(getResources().getString(R.string.no_information_available));
            }

            binding.siteLayerValue.setText(searchResultCompetitor.getLayerName());

            binding.siteStatus.setText("");
            binding.siteStatusValue.setText("");
            // Shown as latitude, " , ", longitude, straight from the competitor record without any
            // formatting.
            String coords = searchResultCompetitor.getLatitude() + " , " + searchResultCompetitor.getLongitude();

            binding.siteCoordinatesValue.setText(coords);
            if (!TextUtils.isEmpty("Authorize")) {
                binding.typeValue.setText("Authorize");
            } else {
                binding.typeValue.setText(getResources().getString(R.string.no_information_available));
            }

            binding.height.setText(getResources().getString(R.string.site_detail_height_meter));

            // String.valueOf turns a null reference into "null", which the case-insensitive check
            // below catches.
            String height = String.valueOf(searchResultCompetitor.getGrnd_meters());
            if (!TextUtils.isEmpty(height) && !height.equalsIgnoreCase("Null")) {
                binding.heightValue.setText(height);
            } else {
                binding.heightValue.setText(getResources().getString(R.string.no_information_available));
            }

            binding.grdElev.setText(getResources().getString(R.string.site_detail_grd_elev_meter));
            String grdElev = String.valueOf(searchResultCompetitor.getAGL_meters());
            if (!TextUtils.isEmpty(grdElev) && !grdElev.equalsIgnoreCase("Null")) {
                binding.grdElevValue.setText(grdElev);
            } else {
                binding.grdElevValue.setText(getResources().getString(R.string.no_information_available));
            }

            binding.mta.setText(getResources().getString(R.string.site_detail_proximity));
            String mta = "";
            if (!TextUtils.isEmpty(mta)) {
                binding.mtaValue.setText(mta);
            } else {
                binding.mtaValue.setText(getResources().getString(R.string.no_information_available));
            }

            binding.bta.setText(getResources().getString(R.string.site_detail_fcc_reg));
            String bta = searchResultCompetitor.getFcc_reg_num();
            if (!TextUtils.isEmpty(bta) && !bta.equalsIgnoreCase("Null")) {
                binding.btaValue.setText(bta);
            } else {
                binding.btaValue.setText(getResources().getString(R.string.no_information_available));
            }

            // Competitor sites offer no check-in, issue report or contact; directions stays and
            // uses the competitor latitude in runPendingAction.
            binding.checkInBtn.setVisibility(View.GONE);
            binding.reportIssueBtn.setVisibility(View.GONE);
            binding.contactBtn.setVisibility(View.GONE);

        } else if (AppSingleton.INSTANCE.getSearchResultQuery() != null) {
            // Kept in a field because contactSiteManager, runPendingAction and the health
            // callbacks read index 0 later.
            resultList = AppSingleton.INSTANCE.getSearchResultQuery().getResults();

            // An empty list or a first result in layer 9 fills nothing, leaving the layout
            // defaults in place.
            if (resultList != null && !resultList.isEmpty() && resultList.get(0).getLayerId() != 9) {

                // The tower list comes from AppSingleton.getTowers, not from resultList.
                binding.rvTowers.setLayoutManager(new LinearLayoutManager(this));
                binding.rvTowers.setAdapter(
                        new TowersAdapter(AppSingleton.INSTANCE.getTowers())
                );

                // isCheckoutNeeded is set only in this branch, so only search results can send
                // checkout through the location chain.
                Attributes attributes = resultList.get(0).getAttributes();
                String name = resultList.get(0).getAttributes().getSiteName();
                isCheckoutNeeded = attributes.isCheckoutRequired();

                if (!TextUtils.isEmpty(name) && !name.equalsIgnoreCase("Null")) {
                    binding.siteName.setText(name);
                } else {
                    binding.siteName.setText(getResources().getString(R.string.no_information_available));
                }
                siteNote = resultList.get(0).getAttributes().getAccessNotes();
                // A missing or empty note or "N/A" in any case hides the site-notes link.
                if (TextUtils.isEmpty(siteNote) || siteNote.equalsIgnoreCase("N/A")) {
                    binding.siteNotes.setVisibility(View.GONE);
                } else {
                    binding.siteNotes.setVisibility(View.VISIBLE);
                }

                String sitecode = resultList.get(0).getAttributes().getSiteCode();
                if (!TextUtils.isEmpty(sitecode) && !sitecode.equalsIgnoreCase("Null")) {
                    binding.siteCode.setText(sitecode);
                    siteId = sitecode;
                    Log.d("isCaliforniaSite", "onClick: " + siteId.toLowerCase(Locale.US).startsWith("ca") + " " + siteId);
                    if (!siteId.isEmpty() && siteId.toLowerCase(Locale.US).startsWith("ca")) {
                        showAdvisoryAlertDialog();
                    }
                } else {
                    binding.siteCode.setText(getResources().getString(R.string.no_information_available));
                }

                String address1 = resultList.get(0).getAttributes().getAddress1();
                if (!TextUtils.isEmpty(address1) && !address1.equalsIgnoreCase("Null")) {
                    binding.siteAddress1.setText(address1);
                } else {
                    binding.siteAddress1.setText(getResources().getString(R.string.no_information_available));
                }

                // City, state and zip are joined as they are; with an empty city, ", TX 75001"
                // loses its comma below to become " TX 75001" and then trims to "TX 75001".
                String address2 = resultList.get(0).getAttributes().getCity() + ", "
                        + resultList.get(0).getAttributes().getState() + " "
                        + resultList.get(0).getAttributes().getZip();

                if (address2.charAt(0) == ',') {
                    StringBuilder sb = new StringBuilder(address2);
                    sb.deleteCharAt(0);
                    address2 = sb.toString();
                }

                binding.siteAddress2.setText(address2.trim());

                binding.siteLayerValue.setText(resultList.get(0).getLayerName());

                binding.siteStatus.setText(getResources().getString(R.string.site_detail_status));

                String status = resultList.get(0).getAttributes().getSiteStanding();
                if (!TextUtils.isEmpty(status) && !status.equalsIgnoreCase("Null")) {
                    binding.siteStatusValue.setText(status);
                } else {
                    binding.siteStatusValue.setText(getResources().getString(R.string.no_information_available));
                }

                // The coordinates row shows the latitude attribute's text as it arrives.
                String coords = resultList.get(0).getAttributes().getLatitude();
                binding.siteCoordinatesValue.setText(coords);

                String type = resultList.get(0).getAttributes().getStructureType();
                if (!TextUtils.isEmpty(type) && !type.equalsIgnoreCase("Null")) {
                    binding.typeValue.setText(type);
                } else {
                    binding.typeValue.setText(getResources().getString(R.string.no_information_available));
                }

                binding.height.setText(getResources().getString(R.string.site_detail_height));

                String height = resultList.get(0).getAttributes().getStructureHeight();
                if (!TextUtils.isEmpty(height) && !height.equalsIgnoreCase("Null")) {
                    binding.heightValue.setText(height);
                } else {
                    binding.heightValue.setText(getResources().getString(R.string.no_information_available));
                }

                binding.grdElev.setText(getResources().getString(R.string.site_detail_grd_elev));
                String grdElev = resultList.get(0).getAttributes().getAGL();
                if (!TextUtils.isEmpty(grdElev) && !grdElev.equalsIgnoreCase("Null")) {
                    binding.grdElevValue.setText(grdElev);
                } else {
                    binding.grdElevValue.setText(getResources().getString(R.string.no_information_available));
                }

                binding.mta.setText(getResources().getString(R.string.site_detail_mta));
                // MTA and BTA values are tested after trimming, so whitespace-only text counts as
                // missing, but the untrimmed text is what gets displayed.
                String mta = resultList.get(0).getAttributes().getMtaName();
                if (mta != null && !TextUtils.isEmpty(mta.trim()) && !mta.trim().equalsIgnoreCase("Null") && !mta.trim().equalsIgnoreCase("")) {
                    binding.mtaValue.setText(mta);
                } else {
                    binding.mtaValue.setText(getResources().getString(R.string.no_information_available));
                }

                binding.bta.setText(getResources().getString(R.string.site_detail_bta));
                String bta = resultList.get(0).getAttributes().getBtaName();
                if (bta != null && !TextUtils.isEmpty(bta.trim()) && !bta.trim().equalsIgnoreCase("Null") && !bta.trim().equalsIgnoreCase("")) {
                    binding.btaValue.setText(bta);
                } else {
                    binding.btaValue.setText(getResources().getString(R.string.no_information_available));
                }
            }

        }
    }
    /**
     * Holds the competitor identifier or the site code after setResultDataInViews; its only use is
     * the "ca" prefix test, and it stays empty when neither is present.
     */
    String siteId = "";

    /**
     * Back, contact, report, notes and advisories act at once. Check-in, directions and a required
     * checkout need a position first, so they record pendingAction and start the location chain,
     * which ends in runPendingAction, possibly after this method has returned.
     */
    @SuppressLint({"NonConstantResourceId", "SetTextI18n"})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                finish();
                break;
            case R.id.check_in_btn:
                pendingAction = 1;
                checkLocationPermission();
                break;
            case R.id.direction_btn:
                pendingAction = 2;
                checkLocationPermission();
                break;
            case R.id.contact_btn:
                contactSiteManager();
                break;
            case R.id.droneAdvisoryLayout:
                Intent intent = new Intent(this, AdvisoriesActivity.class);
                intent.putExtra("Name", advisoryName);
                startActivity(intent);
                break;
            case R.id.report_issue_btn:
                startActivity(new Intent(this, ReportAnIssueActivity.class));
                break;
            case R.id.siteNotes:
                Intent notesIntent = new Intent(mContext, SiteNotesActivity.class);
                notesIntent.putExtra("SiteNotes", siteNote);
                startActivity(notesIntent);
                break;
            // With checkout not required, no lock screen is opened and the completion dialog
            // appears straight away.
            case R.id.check_out_btn:
                if (isCheckoutNeeded) {
                    pendingAction = 3;
                    checkLocationPermission();
                } else{
                    // DialogUtils takes a Kotlin function, so the lambda has to return
                    // Unit.INSTANCE.
                    DialogUtils.showSuccessDialog(this, "Checkout Completed", dialog -> {
                        dialog.dismiss();
                        return Unit.INSTANCE;
                    });
                }
        }
    }

    /**
     * Built non-cancelable, so touches outside do nothing; only Continue or back close it, and
     * back also finishes the activity through CustomAlertDialog.
     */
    private void showAdvisoryAlertDialog() {
        LayoutAdvisoryAlertBinding layoutAdvisoryAlertBinding =
                LayoutAdvisoryAlertBinding.inflate(getLayoutInflater());
        CustomAlertDialog alertDialog = new CustomAlertDialog(this, R.style.CustomDesign);
        alertDialog.setCancelable(false);
        alertDialog.setView(layoutAdvisoryAlertBinding.getRoot());

        // The link opens a fixed web page in whichever app handles ACTION_VIEW for it.
        layoutAdvisoryAlertBinding.tvContentLink.setOnClickListener((view) -> {
            Intent linkIntent = new Intent(Intent.ACTION_VIEW);
            linkIntent.setData(Uri.parse("https://portal.example"));
            startActivity(linkIntent);
        });

        layoutAdvisoryAlertBinding.btnContinue.setOnClickListener((v) -> {
            alertDialog.dismiss();
        });
        alertDialog.show();
    }

    /**
     * Picks recipient and subject name: the first result's email and site name when it has
     * attributes, otherwise the competitor contact email and company for a competitor-layer site.
     * When neither applies, the placeholder text is used for both.
     */
    private void contactSiteManager() {

        String siteManagerMail = "Data not found!";
        String siteManagerName = "Data not found!";

        if (resultList != null && !resultList.isEmpty()) {
            if (resultList.get(0).getAttributes() == null) {
                if (AppSingleton.INSTANCE.isFromCompetitorLayer()) {
                    siteManagerMail = AppSingleton.INSTANCE.getSearchResultCompetitor().getContactemail();
                    siteManagerName = AppSingleton.INSTANCE.getSearchResultCompetitor().getCompany();
                }
            } else {
                siteManagerMail = resultList.get(0).getAttributes().getEmail();
                siteManagerName = resultList.get(0).getAttributes().getSiteName();
            }
        } else {
            if (AppSingleton.INSTANCE.isFromCompetitorLayer()) {
                siteManagerMail = AppSingleton.INSTANCE.getSearchResultCompetitor().getContactemail();
                siteManagerName = AppSingleton.INSTANCE.getSearchResultCompetitor().getCompany();
            }
        }

        // ACTION_SENDTO with a mailto URI offers the intent only to mail apps; a fixed CC address
        // and a subject of the site name plus email_subject are added.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setType("text/plain");
        emailIntent.setData(Uri.parse("mailto:" + siteManagerMail));
        emailIntent.putExtra(Intent.EXTRA_CC, new String[]{"inquiry@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, siteManagerName + " " + getResources().getString(R.string.email_subject));

        // The chooser lets the user pick a mail app; if no activity can take it, a contact_error
        // toast is shown instead of a crash.
        try {
            startActivity(Intent.createChooser(emailIntent
                    , getResources().getString(R.string.contact_send_email)));
        } catch (ActivityNotFoundException ex) {
            showToast(getResources().getString(R.string.contact_error));
        }
    }

    /**
     * Short toast through mContext, used for contact, directions and missing-location messages.
     */
    public void showToast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    private String convertToDMS(double dec) {

        String[] deg = String.valueOf(dec).split("[.]");
        double x = Double.parseDouble("." + Integer.parseInt(deg[1]));
        x = x * 60;
        String[] min = String.valueOf(x).split("[.]");
        double y = Double.parseDouble("." + min[1]);
        y = y * 60;

        String sec = Integer.toString((int) y);

        return deg[0] + "\u00B0 " + min[0] + "\' " + sec.charAt(0) + "\'\'";
    }

    /**
     * Entry point for every location need: onStart and the three location buttons. A request is
     * launched only when neither permission is held; holding either one goes straight to getting a
     * fix, and that path ends in runPendingAction once a non-null location arrives.
     */
    private void checkLocationPermission() {
        // Check for location permission
        int fineLocationPermission = ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocationPermission = ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        // If both fine and coarse location permissions are not granted, ask for location permission
        if (fineLocationPermission != PackageManager.PERMISSION_GRANTED &&
                coarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives later in locationPermissionRequest's callback, which restarts the
            // fix lookup.
            locationPermissionRequest.launch(new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            });
        } else {
            // Permission already granted

            // Check if GPS is enabled
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // Get user's last known location
                fusedLocationClient.getLastLocation()
                        .addOnSuccessListener(this, location -> {
                            if (location != null) {
                                mLastLocation = location;
                                runPendingAction();
                            } else {
                                // If location is null, try getting the current location
                                getCurrentLocation();
                            }
                        })
                        .addOnFailureListener(this, Throwable::printStackTrace);
            } else {
                // If GPS is not enabled, get current location
                getCurrentLocation();
            }
        }
    }

    /**
     * Dispatches pendingAction once a location is known: 1 is check-in, 2 is directions, 3 is
     * checkout, and 0 does nothing. The onStart permission check calls this with 0, so that path
     * only caches mLastLocation.
     */
    private void runPendingAction() {
        if (mLastLocation != null) {

            // pendingAction is cleared only after CheckInActivity is started. With no results, it
            // stays 1.
            if (pendingAction == 1) {
                // The site goes over as resultList.toString() and the coordinates as decimal
                // strings under "lat" and "long".
                Intent intent = new Intent(mContext, CheckInActivity.class);
                if (resultList != null && !resultList.isEmpty()) {
                    intent.putExtra("SITE", resultList.toString());
                    intent.putExtra("lat", String.valueOf(mLastLocation.getLatitude()));
                    intent.putExtra("long", String.valueOf(mLastLocation.getLongitude()));
                    startActivity(intent);
                    pendingAction = 0;
                }
            } else if (pendingAction == 3) {
                // Locks come from AppSingleton; with none, no screen opens, but pendingAction is
                // still cleared, so checkout is not retried on the next fix.
                List<CheckInResponse.Lock> locks = AppSingleton.INSTANCE.getLocks();
                if (locks != null && !locks.isEmpty()) {

                    // Only the first lock's vendor string, compared with the enum constant's name,
                    // decides between the EvveLix screen and the generic lock screen.
                    boolean isEvveLix = Objects.equals(locks.get(0).getVendor(), LockVendor.EvveLix.name());

                    Intent lockStatusIntent = isEvveLix
                            ? new Intent(mContext, EvveLixStatusActivity.class)
                            : new Intent(mContext, LockStatusActivity.class);
                    startActivity(lockStatusIntent);
                }
                pendingAction = 0;
            } else if (pendingAction == 2) {
                // Destination is the first result's latitude attribute text, else the competitor
                // latitude, else empty.
                String destination;
                if (resultList != null && !resultList.isEmpty()) {
                    destination = resultList.get(0).getAttributes().getLatitude();
                } else if (AppSingleton.INSTANCE.isFromCompetitorLayer()) {
                    destination = String.valueOf(AppSingleton.INSTANCE.getSearchResultCompetitor().getLatitude());
                } else {
                    destination = "";
                }
                // The current fix is the start and the destination the end of a maps URL; every
                // space is removed before parsing, so a destination of "40.1, -75.2" becomes
                // "40.1,-75.2".
                String url = "http://maps.google.com/maps?saddr="
                        + mLastLocation.getLatitude() + ","
                        + mLastLocation.getLongitude()
                        + "&daddr=" + destination;

                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse(url.replace(" ", "")));
                // Both outcomes clear pendingAction, so a missing maps handler shows
                // direction_error once instead of again on each later fix.
                try {
                    startActivity(intent);
                    pendingAction = 0;
                } catch (ActivityNotFoundException e) {
                    showToast(getResources().getString(R.string.direction_error));
                    pendingAction = 0;
                }
            }
        } else {
            // Without a fix the action stays pending and the user sees checkin_location_toast_msg.
            showToast(getResources().getString(R.string.checkin_location_toast_msg));
        }
    }

    private void createLocationRequest() {

        mLocationRequest = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 1000)
                .setWaitForAccurateLocation(false)
                .setMinUpdateIntervalMillis(2000)
                .setMaxUpdateDelayMillis(100)
                .build();
    }

    /**
     * Asks for a single high-accuracy fix; used when GPS is off or the cached fix is null.
     */
    private void getCurrentLocation() {

        // Either fine or coarse location is enough for a fresh fix; with neither, nothing is requested.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        CancellationTokenSource cancellationTokenSource = new CancellationTokenSource();
        // runPendingAction runs only for a non-null fix. A null result or a failure leaves
        // pendingAction in place.
        fusedLocationClient.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, cancellationTokenSource.getToken()).
                addOnSuccessListener(this, location -> {
                    if (location != null) {
                        mLastLocation = location;

                        runPendingAction();
                    }
                }).addOnFailureListener(this, Throwable::printStackTrace);

    }

    /**
     * Runs on every return to the screen, including from the settings page, so a newly granted
     * permission is used and a fix is cached. Any pendingAction left set, such as a check-in that
     * found no results, is attempted again once the fix arrives.
     */
    @Override
    public void onStart() {
        super.onStart();
        checkLocationPermission();
    }

    /**
     * Removes updates tied to locationCallback whenever the screen leaves view.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopLocationUpdates();
    }

    private void stopLocationUpdates() {
        fusedLocationClient.removeLocationUpdates(locationCallback);
    }

    /**
     * Rechecks service health each time the screen comes to the front, so returning from another
     * screen refreshes the banner.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkHealth();
    }

    /**
     * Sends a new HealthRequest, serialized by Gson, under the API name "Health"; the activity is
     * the callback, and each of the three handlers below acts only for that name, compared
     * case-insensitively.
     */
    private void checkHealth() {
        HealthRequest healthRequest = new HealthRequest();
        Gson gson = new Gson();
        String json = gson.toJson(healthRequest);

        RequestBody request = RequestBody.create(json, MediaType.parse("application/json"));
        ApiConnection<Object> apiConnection = new ApiConnection<>(this);
        apiConnection.callRequest(this, "Health", request, true);
    }

    /**
     * UI updates are posted to the main looper so views are touched on the UI thread, whatever
     * thread delivers the response. Any code other than 200 shows the banner and
     * check-in-unavailable notice; 200 hides both and shows the banner only for a real
     * restriction.
     */
    @Override
    public void onApiResponse(Object response, String apiName, int responseCode) {

        if (apiName.equalsIgnoreCase("Health")) {
            new Handler(Looper.getMainLooper()).post(() -> {
                // Restriction text maps case-insensitively: "Do Not Climb", "No Access" and "Need
                // Do Not Climb - Structural" use their string resources, other non-empty text
                // shows as is, and an empty, "Null" or "No restriction" value shows only the
                // outage line. A 503 with "no access" shows no_access, a newline, then the outage
                // message.
                if (responseCode != 200) {
                    binding.warningText.setVisibility(View.VISIBLE);
                    binding.llCheckinUnavailable.setVisibility(View.VISIBLE);

                    if (resultList != null && !resultList.isEmpty()) {
                        String restriction = resultList.get(0).getAttributes().getRestrictions();
                        if (!TextUtils.isEmpty(restriction) && !restriction.equalsIgnoreCase("Null") && !restriction.equalsIgnoreCase("No restriction")) {
                            binding.warningText.setVisibility(View.VISIBLE);
                            if (restriction.equalsIgnoreCase("Do Not Climb")) {
                                binding.warningText.setText(getResources().getString(R.string.donot_climb) + "\n" + getResources().getString(R.string.sites_are_currently_experiencing_an_outage_try_back_soon));
                            } else if (restriction.equalsIgnoreCase("No Access")) {
                                binding.warningText.setText(getResources().getString(R.string.no_access) + "\n" + getResources().getString(R.string.sites_are_currently_experiencing_an_outage_try_back_soon));
                            } else if (restriction.equalsIgnoreCase("Need Do Not Climb - Structural")) {
                                binding.warningText.setText(getResources().getString(R.string.donot_climb_structural) + "\n" + getResources().getString(R.string.sites_are_currently_experiencing_an_outage_try_back_soon));
                            } else {
                                binding.warningText.setText(restriction);
                            }
                        } else {
                            binding.warningText.setText(getResources().getString(R.string.sites_are_currently_experiencing_an_outage_try_back_soon));
                        }
                    } else {
                        binding.warningText.setText(getResources().getString(R.string.sites_are_currently_experiencing_an_outage_try_back_soon));
                    }
                } else {
                    // On success the outage line is dropped: "do not climb" shows just
                    // donot_climb, and with no restriction the banner stays hidden.
                    binding.warningText.setVisibility(View.GONE);
                    binding.llCheckinUnavailable.setVisibility(View.GONE);
                    if (resultList != null && !resultList.isEmpty()) {
                        String restriction = resultList.get(0).getAttributes().getRestrictions();
                        if (!TextUtils.isEmpty(restriction) && !restriction.equalsIgnoreCase("Null") && !restriction.equalsIgnoreCase("No restriction")) {
                            binding.warningText.setVisibility(View.VISIBLE);
                            if (restriction.equalsIgnoreCase("Do Not Climb")) {
                                binding.warningText.setText(getResources().getString(R.string.donot_climb));
                            } else if (restriction.equalsIgnoreCase("No Access")) {
                                binding.warningText.setText(getResources().getString(R.string.no_access));
                            } else if (restriction.equalsIgnoreCase("Need Do Not Climb - Structural")) {
                                binding.warningText.setText(getResources().getString(R.string.donot_climb_structural));
                            } else {
                                binding.warningText.setText(restriction);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * A failed health call is treated like a non-200 response: banner and check-in notice are
     * shown, and the restriction text is joined with the outage line.
     */
    @Override
    public void onErrorMessage(Object response, String apiName) {
        if (apiName.equalsIgnoreCase("Health")) {
            new Handler(Looper.getMainLooper()).post(() -> {
                binding.warningText.setVisibility(View.VISIBLE);
                binding.llCheckinUnavailable.setVisibility(View.VISIBLE);

                if (resultList != null && !resultList.isEmpty()) {
                    String restriction = resultList.get(0).getAttributes().getRestrictions();
                    if (!TextUtils.isEmpty(restriction) && !restriction.equalsIgnoreCase("Null") && !restriction.equalsIgnoreCase("No restriction")) {
                        binding.warningText.setVisibility(View.VISIBLE);
                        if (restriction.equalsIgnoreCase("Do Not Climb")) {
                            binding.warningText.setText(getResources().getString(R.string.donot_climb) + "\n" + getResources().getString(R.string.sites_are_currently_experiencing_an_outage_try_back_soon));
                        } else if (restriction.equalsIgnoreCase("No Access")) {
                            binding.warningText.setText(getResources().getString(R.string.no_access) + "\n" + getResources().getString(R.string.sites_are_currently_experiencing_an_outage_try_back_soon));
                        } else if (restriction.equalsIgnoreCase("Need Do Not Climb - Structural")) {
                            binding.warningText.setText(getResources().getString(R.string.donot_climb_structural) + "\n" + getResources().getString(R.string.sites_are_currently_experiencing_an_outage_try_back_soon));
                        } else {
                            binding.warningText.setText(restriction);
                        }
                    } else {
                        binding.warningText.setText(getResources().getString(R.string.sites_are_currently_experiencing_an_outage_try_back_soon));
                    }
                } else {
                    binding.warningText.setText(getResources().getString(R.string.sites_are_currently_experiencing_an_outage_try_back_soon));
                }
            });
        }
    }

    @Override
    public void showNetworkToast(String apiName) {
        // dismissDialog runs before the name check, so it closes for every API name; for "Health"
        // the screen then shows the same outage state as onErrorMessage.
        dismissDialog();
        if (apiName.equalsIgnoreCase("Health")) {
            new Handler(Looper.getMainLooper()).post(() -> {
                binding.warningText.setVisibility(View.VISIBLE);
                binding.llCheckinUnavailable.setVisibility(View.VISIBLE);

                if (resultList != null && !resultList.isEmpty()) {
                    String restriction = resultList.get(0).getAttributes().getRestrictions();
                    if (!TextUtils.isEmpty(restriction) && !restriction.equalsIgnoreCase("Null") && !restriction.equalsIgnoreCase("No restriction")) {
                        binding.warningText.setVisibility(View.VISIBLE);
                        if (restriction.equalsIgnoreCase("Do Not Climb")) {
                            binding.warningText.setText(getResources().getString(R.string.donot_climb) + "\n" + getResources().getString(R.string.sites_are_currently_experiencing_an_outage_try_back_soon));
                        } else if (restriction.equalsIgnoreCase("No Access")) {
                            binding.warningText.setText(getResources().getString(R.string.no_access) + "\n" + getResources().getString(R.string.sites_are_currently_experiencing_an_outage_try_back_soon));
                        } else if (restriction.equalsIgnoreCase("Need Do Not Climb - Structural")) {
                            binding.warningText.setText(getResources().getString(R.string.donot_climb_structural) + "\n" + getResources().getString(R.string.sites_are_currently_experiencing_an_outage_try_back_soon));
                        } else {
                            binding.warningText.setText(restriction);
                        }
                    } else {
                        binding.warningText.setText(getResources().getString(R.string.sites_are_currently_experiencing_an_outage_try_back_soon));
                    }
                } else {
                    binding.warningText.setText(getResources().getString(R.string.sites_are_currently_experiencing_an_outage_try_back_soon));
                }
            });
        }
    }

    /**
     * Inner so it can call checkHealth on this activity; each connectivity broadcast it receives
     * refreshes the health banner.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            checkHealth();
        }
    }

    private double[] getBoundingBox(final double pLatitude, final double pLongitude, final int pDistanceInMeters) {
        final double latRadian = Math.toRadians(pLatitude);

        final double degLatKm = 110.574235;
        final double degLongKm = 110.572833 * Math.cos(latRadian);
        final double deltaLat = pDistanceInMeters / 1000.0 / degLatKm;
        final double deltaLong = pDistanceInMeters / 1000.0 / degLongKm;

        final double minLat = pLatitude - deltaLat;
        final double minLong = pLongitude - deltaLong;
        final double maxLat = pLatitude + deltaLat;
        final double maxLong = pLongitude + deltaLong;

        return new double[]{minLat, minLong, maxLat, maxLong};
    }

}
