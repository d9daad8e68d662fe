/*
 * Collects the two things a checkout needs for the first site of the current search result: a
 * trimmed NTP id typed by the user, and a photo of the locked lock tagged with the device's last
 * known location and a timestamp. initialization loads the search result into AppSingleton and
 * wires the buttons, and refreshViews copies the site's id, code, name and coordinates into fields
 * and views. The photo path runs from pickImage through the camera permission to launchCamera, the
 * camera, and handleImage, and only handleImage sets isImageCaptured. performCheckout checks both
 * inputs, then packs site, photo and intent extras into a CheckoutRequest for
 * CheckoutReviewActivity.
 */
package com.quanelix.sba.activity.checkout;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.quanelix.sba.R;
import com.quanelix.sba.activity.BaseActivity;
import com.quanelix.sba.application.SBAApplication;
import com.quanelix.sba.databinding.ActivityCheckOutBinding;
import com.quanelix.sba.model.CheckoutRequest;
import com.quanelix.sba.model.Result;
import com.quanelix.sba.model.SearchResultQuery;
import com.quanelix.sba.utils.AppSingleton;
import com.quanelix.sba.utils.KotlinHelper;
import com.quanelix.sba.utils.Utility;

import io.paperdb.Paper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class CheckOutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys read in performCheckout; neither value is used anywhere else.
     */
    static final String DEVICE_ID_KEY = "deviceID";
    static final String READ_CLOSE_STATUS_TIME_STAMP_KEY = "ReadCloseStatusTimeStamp";
    /**
     * Absolute path of the accepted photo; it is set only in handleImage, and only after a
     * location was obtained.
     */
    String imagePath;
    // The file the camera was last asked to write; it becomes imagePath only once a photo is taken.
    String pendingImagePath;
    /**
     * Capture time from KotlinHelper, taken when the location arrives rather than when the shutter
     * fired.
     */
    String imageTimeStamp;
    Date imageDate;
    Uri imageUri;
    String siteCode;
    int siteId;
    String siteName;
    /**
     * Parsed from the first search result's attribute strings; 0.0 when missing, "Null" or not a
     * number.
     */
    double siteLongitude, siteLatitude;
    /**
     * Device coordinates from the last known location at the moment the photo was accepted.
     */
    double imageLongitude, imageLatitude;
    private ActivityCheckOutBinding binding;
    private List<Result> listOfSearchResult;
    /**
     * When set, the next refreshViews loads nothing from the search result and only clears the
     * flag.
     */
    private boolean dontLoadFromModel = false;
    private Context mContext;
    private Location mCurrentLocation;
    private FusedLocationProviderClient mFusedLocationClient;
    // Checkout is only allowed once a photo of the locked lock was taken
    boolean isImageCaptured = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCheckOutBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);

        // Boolean.TRUE.equals treats a missing or null "LoginStatus" entry as not logged in
        // instead of throwing while unboxing.
        if (Boolean.TRUE.equals(Paper.book().read("LoginStatus"))) {
            SBAApplication.setAuthenticated(true);
        }
        // initialization must run first, because refreshViews reads the listOfSearchResult it
        // fills.
        initialization();
        refreshViews();
    }

    /**
     * The camera writes into the file behind imageUri. Success is null-checked before unboxing; on
     * cancel or failure handleImage is not called and imagePath keeps the last photo taken.
     */
    ActivityResultLauncher<Uri> takePictureLauncher = registerForActivityResult(
            new ActivityResultContracts.TakePicture(),
            new ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(Boolean success) {
                    if (success != null && success) {
                        handleImage();
                    }
                }
            });

    /**
     * Entry point of the Take Photo button; with the camera permission already granted it goes
     * straight to launchCamera.
     */
    private void pickImage() {
        // Check permission before launching camera
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            requestCameraPermissionLauncher.launch(Manifest.permission.CAMERA);
            return;
        }
        // If permission is granted, launch the camera
        launchCamera();
    }

    /**
     * Registered as a field initializer, like takePictureLauncher, because AndroidX requires
     * launchers to be registered before the activity is started.
     */
    private final ActivityResultLauncher<String> requestCameraPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            isGranted -> {
                if (isGranted) {
                    launchCamera();
                } else {
                    // A denied permission gets the same "photo required" dialog as continuing
                    // without a photo, with no refocusing of the NTP field.
                    showDialog(getResources().getString(R.string.data_required_dialog_title),
                            getString(R.string.photo_of_locked_lock), false);
                }
            });

    private void handleImage() {
        if (imageUri != null) {
            // The location client is created lazily on the first successful capture and reused for
            // later ones.
            if (mFusedLocationClient == null) {
                mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            }
            // Without fine location permission nothing happens: the photo is neither shown nor
            // accepted, and isImageCaptured keeps its value.
            if (isLocationPermissionGranted()) {
                // getLastLocation answers asynchronously, so every field below is set later,
                // inside the success listener.
                mFusedLocationClient.getLastLocation()
                                    .addOnSuccessListener(mCurrentLocation -> {
                                        // A null last location means no cached fix, so the photo
                                        // is dropped and the user has to take another one.
                                        if (mCurrentLocation != null) {
                                            this.mCurrentLocation = mCurrentLocation;
                                            imageDate = new Date();
                                            imageLatitude = this.mCurrentLocation.getLatitude();
                                            imageLongitude = this.mCurrentLocation.getLongitude();
                                            imageTimeStamp = KotlinHelper.INSTANCE.getCurrentDateTime();
                                            // The pending path is promoted only here, so a
                                            // cancelled capture or one without a location never
                                            // replaces the accepted path.
                                            imagePath = pendingImagePath;
                                            binding.lockedLockImage.setImageURI(imageUri);
                                            isImageCaptured = true;
                                        }
                                    });
            }
        }
    }

    private void launchCamera() {
        // Photos go into "camera_images" under the app's internal files directory, which is
        // created on first use.
        File cameraImagesDir = new File(getFilesDir(), "camera_images");
        if (!cameraImagesDir.exists()) cameraImagesDir.mkdirs();
        // The name is "JPEG_" plus a yyyyMMdd_HHmmss stamp plus "_.jpg", so two launches within
        // the same second reuse the same file.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + stamp + "_";
        File imageFile = new File(cameraImagesDir, imageFileName + ".jpg");

        pendingImagePath = imageFile.getAbsolutePath();
        // getUriForFile needs a FileProvider registered under the package name plus ".provider"
        // whose paths cover this directory, and the camera app writes to that content URI.
        imageUri =
                FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider",
                        imageFile);
        takePictureLauncher.launch(imageUri);
    }

    private void initialization() {
        // The "SearchResult" extra is JSON for a SearchResultQuery; when present it replaces the
        // query held in AppSingleton.
        if (getIntent() != null) {
            String searchResultStr = getIntent().getStringExtra("SearchResult");
            if (searchResultStr != null) {
                Gson gson = new Gson();
                SearchResultQuery searchResultQuery = gson.fromJson(searchResultStr, SearchResultQuery.class);
                if (searchResultQuery != null) {
                    AppSingleton.INSTANCE.setSearchResultQuery(searchResultQuery);
                }
            }
        }

        mContext = this;
        // Without the extra, whatever query AppSingleton already holds is used; if there is none,
        // listOfSearchResult stays null and refreshViews returns early.
        if (AppSingleton.INSTANCE.getSearchResultQuery() != null) {
            listOfSearchResult = AppSingleton.INSTANCE.getSearchResultQuery().getResults();
        }
        binding.header.title.setText(getResources().getString(R.string.check_out_title));
        binding.header.backBtn.setOnClickListener(this);
        binding.btnContinue.setOnClickListener(this);
        // The photo button has its own listener, so onClick only handles back and continue.
        binding.btnTakePhoto.setOnClickListener(view -> pickImage());
    }

    private void refreshViews() {
        // Nothing is loaded unless there is at least one result and the first result has a
        // non-empty site name.
        if (!(listOfSearchResult != null && !listOfSearchResult.isEmpty() && !TextUtils.isEmpty(listOfSearchResult.get(0)
                                                                                  .getAttributes()
                                                                                  .getSiteName()))) {
            return;
        }
        if (!dontLoadFromModel) {

            siteId = listOfSearchResult.get(0)
                                       .getAttributes()
                                       .getSiteId();

            siteCode = listOfSearchResult.get(0)
                                         .getAttributes()
                                         .getSiteCode();
            // The text "Null" in any case shows as no information, but siteCode keeps the raw
            // value, so "Null" is still passed to the request.
            if (TextUtils.isEmpty(siteCode) || siteCode.equalsIgnoreCase("Null")) {
                binding.tvSiteId.setText(getResources().getString(R.string.no_information_available));
            } else {
                binding.tvSiteId.setText(siteCode);
            }

            /*Site Name*/
            siteName = listOfSearchResult.get(0)
                                         .getAttributes()
                                         .getSiteName();
            if (TextUtils.isEmpty(siteName) || siteName.equalsIgnoreCase("Null")) {
                binding.tvSiteName.setText(getResources().getString(R.string.no_information_available));
            } else {
                binding.tvSiteName.setText(siteName);
            }

            String siteLatStr = listOfSearchResult.get(0)
                                                  .getAttributes()
                                                  .getLatitude();
            // For example "12.5" becomes 12.5, while "abc", "", "null" or a missing value all
            // become 0.0.
            if (!(TextUtils.isEmpty(siteLatStr) || siteLatStr.equalsIgnoreCase("Null"))) {
                try {
                    siteLatitude = Double.parseDouble(siteLatStr);
                } catch (NumberFormatException ignored) {
                    siteLatitude = 0.0;
                }
            } else {
                siteLatitude = 0.0;
            }

            String siteLongStr = listOfSearchResult.get(0)
                                                   .getAttributes()
                                                   .getLongitude();
            if (!(TextUtils.isEmpty(siteLongStr) || siteLongStr.equalsIgnoreCase("Null"))) {
                try {
                    siteLongitude = Double.parseDouble(siteLongStr);
                } catch (NumberFormatException ignored) {
                    siteLongitude = 0.0;
                }
            } else {
                siteLongitude = 0.0;
            }

        } else {
            dontLoadFromModel = false;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            finish();
        } else if (id == R.id.btn_continue) {
            performCheckout();
        }

    }

    private void performCheckout() {
        // Clearing focus first makes the field drop focus before it is read and before any dialog
        // opens.
        if (binding.ntpId.hasFocus()) {
            binding.ntpId.clearFocus();
        }
        // Both the NTP id and a photo of the locked lock are required
        if (binding.ntpId.getText()
                         .toString()
                         .trim()
                         .isEmpty()) {
            // Passing true makes dismissing this dialog refocus the NTP field and show the
            // keyboard, because this message is one that showDialog matches.
            showDialog(getResources().getString(R.string.data_required_dialog_title),
                    getString(R.string.the_ntp_id_is_required), true);
        } else if (!isImageCaptured) {
            showDialog(getResources().getString(R.string.data_required_dialog_title),
                    getString(R.string.photo_of_locked_lock), false);
        } else {
            // Uses getCurrentFocus, which can be null because the NTP field was just cleared.
            Utility.getInstance()
                   .hideSoftKeyboard(getCurrentFocus(), mContext);
            Intent intent = new Intent(CheckOutActivity.this, CheckoutReviewActivity.class);
            // The device id and close-status timestamp come unchanged from the launching intent;
            // each is empty if that extra is absent, as are the site's code and name when unknown.
            intent.putExtra(CheckoutRequest.CHECKOUT_REQUEST, new CheckoutRequest(siteId, Objects.toString(siteCode, ""),
                    Objects.toString(getIntent().getStringExtra(
                            DEVICE_ID_KEY), ""), binding.ntpId.getText()
                                                      .toString()
                                                      .trim(),
                    Objects.toString(getIntent().getStringExtra(
                            READ_CLOSE_STATUS_TIME_STAMP_KEY), ""),
                    imageTimeStamp, imagePath, imageLatitude, imageLongitude, siteLatitude, siteLongitude, Objects.toString(siteName, "")));
            startActivity(intent);
        }
    }

    private boolean isLocationPermissionGranted() {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * When focusNtpId is true, dismissing the dialog refocuses ntpId, but only if the message
     * matches one of the two NTP texts.
     */
    public void showDialog(String title, final String message, final boolean focusNtpId) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(getResources().getString(R.string.dialog_btn),
                (dialog, which) -> {
                    if (focusNtpId) {
                        if (!TextUtils.isEmpty(message)) {
                            // Besides the resource text, the literal "NTP site is incorrect." also
                            // triggers the refocus, but only for callers that pass focusNtpId
                            // true.
                            if (message.equalsIgnoreCase(getString(R.string.the_ntp_id_is_required)) ||
                                    message.equalsIgnoreCase("NTP site is incorrect.")) {
                                binding.ntpId.requestFocus();
                                Utility.getInstance()
                                       .toggleSoftKeyboard(binding.ntpId, mContext);
                            }
                            dialog.dismiss();
                        }
                    } else dialog.dismiss();

                });
        AlertDialog dialog = builder.create();
        // The dialog is skipped while the activity is finishing, because a window cannot be added
        // for an activity that is going away.
        if (!(CheckOutActivity.this.isFinishing())) dialog.show();
    }

}
