/*
 * Shows the details of the first site found by the last search, collects contact data, an issue
 * type and up to ten photos, and hands the report to an email app through a share chooser. Photos
 * come from the camera, the system photo picker or a content chooser; each path appends the image
 * URI to uris for the email attachment and a downscaled bitmap to imageAdapter for the on-screen
 * grid. checkFields validates the form and builds the subject and body, then sendEmail launches
 * the chooser, and any return from it closes the screen. Separately, a server health request runs
 * on every resume and every connectivity broadcast, and its callbacks show or hide a warning
 * banner.
 */
package com.quanelix.sba.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.quanelix.sba.R;
import com.quanelix.sba.adapter.ImageAdapter;
import com.quanelix.sba.controller.interfaces.ApiResponseCallback;
import com.quanelix.sba.controller.networklayer.ApiConnection;
import com.quanelix.sba.databinding.ActivityReportAnIssueBinding;
import com.quanelix.sba.model.HealthRequest;
import com.quanelix.sba.model.Result;
import com.quanelix.sba.utils.AppSingleton;
import com.quanelix.sba.utils.PhotoPickerAvailabilityChecker;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Acts as its own click listener, as the callback for the health request, and as the owner of the
 * attachment URIs that ImageAdapter can ask to remove.
 */
public class ReportAnIssueActivity extends BaseActivity implements View.OnClickListener, ApiResponseCallback, ImageAdapter.UriOwner {

    /**
     * Set in onCreate before initialize and every other method that touches views.
     */
    private ActivityReportAnIssueBinding binding;
    private Context mContext;
    /**
     * Results of the last search held in AppSingleton; stays null when it holds none, and only
     * index 0 is ever read.
     */
    private List<Result> listOfSearchResult;
    /**
     * Spinner text chosen last, written by the selection listeners and copied into the email
     * subject and body.
     */
    private String issueTypeValue, serviceAffectingValue;
    /**
     * Request codes for the permission prompts, matched in onRequestPermissionsResult to resume
     * the chosen photo source once granted.
     */
    private final int CAMERA_PERMISSION = 101;
    private final int STORAGE_PERMISSION = 102;
    /**
     * Triggers a fresh health check on each connectivity broadcast; registered in initialize and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver mNetworkReceiver;

    //To select photo from gallery
    private final int REQUEST_CODE_GALLERY = 1;
    //To capture a photo
    private final int REQUEST_CODE_CAMERA = 2;
    //Images attached to the e-mail
    private final ArrayList<Uri> uris = new ArrayList<>();
    /**
     * Positions in the two spinners; checkFields and sendEmail branch on these rather than on the
     * text. They start at 0 to match the first entry.
     */
    private int issueTypePosition = 0;
    private int serviceAffectingPosition = 0;

    /**
     * Request code for the email chooser; onActivityResult finishes the screen whenever this code
     * returns, whatever the result code.
     */
    private final int SEND_EMAIL = 3;
    /**
     * Created in initialize; holds the thumbnails shown in picturesGrid, and its image count caps
     * the attachments at ten.
     */
    private ImageAdapter imageAdapter;

    /**
     * Registered as a field initializer, so it runs while the activity is constructed and before
     * it is started, as registerForActivityResult requires. Each launch returns at most one URI.
     */
    ActivityResultLauncher<PickVisualMediaRequest> pickMedia =
            registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
                // Callback is invoked after the user selects a media item or closes the
                // photo picker.
                if (uri != null) {
                    InputStream imageStream = null;
                    try {
                        // The content URI itself is what gets attached to the email; the bitmap
                        // below only feeds the preview grid.
                        uris.add(uri);
                        imageStream = getContentResolver().openInputStream(uri);
                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inTargetDensity = 50;
                        options.inScaled = true;
                        // A sample size of 4 makes the decoder keep every fourth pixel in each
                        // direction, so a 4000x3000 photo becomes a 1000x750 thumbnail and uses a
                        // sixteenth of the memory.
                        options.inSampleSize = 4;
                        Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, options);
                        imageAdapter.addImage(bitmap);
                        imageAdapter.notifyDataSetChanged();

                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // The stream is closed whether decoding succeeded or threw.
                        if (imageStream != null) {
                            try {
                                imageStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    Log.d("PhotoPicker", "No media selected");
                }
            });
    /**
     * Set when the camera is launched and read when it returns, to rebuild the URI of the captured
     * image. It is kept in the saved state, as the screen may be recreated while the camera is in
     * front.
     */
    File photoFile = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityReportAnIssueBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);
        mContext = this;
        // Restores the camera target file saved in onSaveInstanceState, so a camera result that
        // arrives after recreation can still locate the image.
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            photoFile = new File(savedInstanceState.getString("photoFile"));
        }
        initialize();
        // refreshViews reads listOfSearchResult, which initialize loads, so it must run after
        // initialize.
        refreshViews();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            // Only the path is stored; onCreate rebuilds the File from it.
            outState.putString("photoFile", photoFile.getPath());
        }
    }

    private void registerNetworkBroadcast() {
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the catch keeps destruction from failing in that case.
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void initialize() {
        mNetworkReceiver = new NetworkChangeReceiver();
        // Unregistered only in onDestroy, so broadcasts keep arriving while the screen is paused
        // or stopped.
        registerNetworkBroadcast();
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/karla_regular.ttf");
        binding.warningText.setTypeface(typeface);
        binding.addPhotoBtn.setOnClickListener(this);
        binding.header.backBtn.setOnClickListener(this);
        binding.submitBtn.setOnClickListener(this);
        binding.dateText.setOnClickListener(this);
        // Listeners are attached before the adapters; each spinner then reports its initial
        // position 0 through them once laid out, which fills issueTypeValue and
        // serviceAffectingValue before any submit.
        setSelectedListeners();
        // The input type only shapes the keyboard; the address format is checked by isValidEmail
        // at submit.
        binding.email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        TextView textView = findViewById(R.id.title);
        textView.setText(getResources().getString(R.string.report_an_issue_title));
        // Four issue types; their index order is what issueTypePosition refers to everywhere else.
        List<String> issueType = new ArrayList<>();
        issueType.add(getResources().getString(R.string.report_an_issue_spinner_item1));
        issueType.add(getResources().getString(R.string.report_an_issue_spinner_item2));
        issueType.add(getResources().getString(R.string.report_an_issue_spinner_item3));
        issueType.add(getResources().getString(R.string.report_an_issue_spinner_item4));
        // Both levels are checked because the query or its results may be absent;
        // listOfSearchResult then stays null, and refreshViews and checkFields show the
        // site-not-found toast.
        if (AppSingleton.INSTANCE.getSearchResultQuery() != null && AppSingleton.INSTANCE.getSearchResultQuery().getResults() != null) {
            listOfSearchResult = AppSingleton.INSTANCE.getSearchResultQuery().getResults();
        }
        ArrayAdapter<String> issueTypeAdapter = new ArrayAdapter<>(mContext, R.layout.spinner_layout, issueType);
        issueTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.issueType.setAdapter(issueTypeAdapter);

        // checkFields adds the critical marker to the subject only when a position other than 0 is
        // chosen from this list.
        List<String> serviceAffector = new ArrayList<>();
        serviceAffector.add(getResources().getString(R.string.report_an_issue_service_spinner_item1));
        serviceAffector.add(getResources().getString(R.string.report_an_issue_service_spinner_item2));
        ArrayAdapter<String> serviceAffectorAdapter = new ArrayAdapter<>(mContext, R.layout.spinner_layout, serviceAffector);
        serviceAffectorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.serviceAffecting.setAdapter(serviceAffectorAdapter);

        // Starts empty; thumbnails are added as photos arrive.
        imageAdapter = new ImageAdapter(this, new ArrayList<>());
        binding.picturesGrid.setAdapter(imageAdapter);
    }

    /**
     * Keeps the selected text and position of both spinners current and, for the issue type,
     * toggles which optional field groups are shown.
     */
    public void setSelectedListeners() {

        binding.issueType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                issueTypeValue = (String) adapterView.getItemAtPosition(i);
                issueTypePosition = i;
                // Positions follow the order of the issueType list built in initialize.
                // sendEmail adds a CC for position 3, and checkFields branches on the same
                // positions.
                if (issueTypePosition == 0 || issueTypePosition == 1 || issueTypePosition == 2 || issueTypePosition == 3) {
                    // Any of the four issue types shows the service-affecting group and hides the
                    // switch, snow depth and date groups.
                    binding.optionalLayout.setVisibility(View.VISIBLE);
                    binding.serviceAffectingLayout.setVisibility(View.VISIBLE);
                    binding.serviceAffecting.setVisibility(View.VISIBLE);
                    binding.switchLayout.setVisibility(View.GONE);
                    binding.depthOfSnowLayout.setVisibility(View.GONE);
                    binding.datePickerLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Falls back to the first entry's text and position, with the same view layout as
                // a selection.
                issueTypeValue = getResources().getString(R.string.report_an_issue_spinner_item1);
                issueTypePosition = 0;
                binding.optionalLayout.setVisibility(View.VISIBLE);
                binding.serviceAffectingLayout.setVisibility(View.VISIBLE);
                binding.serviceAffecting.setVisibility(View.VISIBLE);
                binding.switchLayout.setVisibility(View.GONE);
                binding.depthOfSnowLayout.setVisibility(View.GONE);
                binding.datePickerLayout.setVisibility(View.GONE);
            }
        });

        binding.serviceAffecting.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                serviceAffectingValue = (String) adapterView.getItemAtPosition(i);
                serviceAffectingPosition = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Same fallback as the issue type: the first entry's text and position 0.
                serviceAffectingValue = getResources().getString(R.string.report_an_issue_service_spinner_item1);
                serviceAffectingPosition = 0;
            }
        });
    }

    /**
     * Fills the site card from the first search result; a field that is empty or holds the text
     * "Null" in any case shows the no-information string instead. Nothing is filled and a toast
     * appears when there are no results or the site name is empty.
     */
    private void refreshViews() {
        if (listOfSearchResult != null && !listOfSearchResult.isEmpty()) {
            String siteName = listOfSearchResult.get(0).getAttributes().getSiteName();
            if (!TextUtils.isEmpty(siteName)) {
                // The emptiness test was already passed above, so only the "Null" text reaches the
                // else branch here.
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
                String address1 = listOfSearchResult.get(0).getAttributes().getAddress1();
                if (!TextUtils.isEmpty(address1) && !address1.equalsIgnoreCase("Null")) {
                    binding.siteAddress1.setText(address1);
                } else {
                    binding.siteAddress1.setText(getResources().getString(R.string.no_information_available));
                }
                // No "Null" check is applied to these parts; they are joined as they are, with ",
                // " after the city and a space before the zip.
                String address2 = listOfSearchResult.get(0).getAttributes().getCity() + ", " + listOfSearchResult.get(0).getAttributes().getState() + " " + listOfSearchResult.get(0).getAttributes().getZip();
                // When the city is empty the line starts with a comma: ", ST 12345" loses it to
                // become " ST 12345", and trim then gives "ST 12345". A leading no-break space is
                // removed here because String.trim only strips characters up to U+0020.
                if (address2.charAt(0) == ',' || address2.charAt(0) == '\u00a0') {
                    StringBuilder stringBuilder = new StringBuilder(address2);
                    stringBuilder.deleteCharAt(0);
                    address2 = stringBuilder.toString();
                }
                binding.siteAddress2.setText(address2.trim());
            } else {
                Toast.makeText(mContext, "Site details not found!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "Site details not found!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id for the four views given this listener in initialize.
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.add_photo_btn:
                addPhoto();
                break;
            case R.id.submit_btn:
                checkFields();
                break;
            case R.id.date_text:
                datePicker();
                break;
        }
    }

    private void addPhoto() {
        // Ten images is the cap; at that count a toast explains it instead of opening the source
        // chooser.
        if (imageAdapter.getImageCount() == 10) {
            Toast.makeText(this, getResources().getString(R.string.report_an_issue_image_toast), Toast.LENGTH_SHORT).show();
        } else {
            selectImage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each request asks for one permission, so only the first grant result is checked; a grant
        // resumes straight into the camera or gallery, while a denial does nothing.
        if (requestCode == CAMERA_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getCameraOption();
        }
        if (requestCode == STORAGE_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            galleryIntent();
        }
    }

    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA},
                CAMERA_PERMISSION);
    }

    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                STORAGE_PERMISSION);
    }

    private void selectImage() {
        // Both permission states are read once when the dialog is built, not when an option is
        // tapped.
        final int cameraPermission = ContextCompat.checkSelfPermission(ReportAnIssueActivity.this, Manifest.permission.CAMERA);
        final int storagePermission = ContextCompat.checkSelfPermission(ReportAnIssueActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        final CharSequence[] options = {getResources().getString(R.string.report_an_issue_photo_camera_option), getResources().getString(R.string.report_an_issue_photo_gallery_option)};
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setItems(options, (dialog, item) -> {
            // Options are matched by their text, which comes from the same string resources used
            // to build the array.
            if (options[item].equals(getResources().getString(R.string.report_an_issue_photo_camera_option))) {
                if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                    requestCameraPermission();
                } else {
                    getCameraOption();
                }
            } else if (options[item].equals(getResources().getString(R.string.report_an_issue_photo_gallery_option))) {
                // The system photo picker needs no storage permission, so the permission check
                // applies only to the fallback.
                if (PhotoPickerAvailabilityChecker.INSTANCE.isPhotoPickerAvailable()) {
                    pickMedia.launch(new PickVisualMediaRequest.Builder()
                            .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                            .build());
                } else {
                    if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                        requestStoragePermission();
                    } else {
                        galleryIntent();
                    }
                }
            }
            dialog.dismiss();
        });
        builder.show();
    }

    /**
     * Entry to the camera flow, called from the chooser dialog and after the camera permission is
     * granted.
     */
    public void getCameraOption() {
        dispatchTakePictureIntent();
    }

    /**
     * Creates the target file first; if that throws, photoFile is cleared and the camera is not
     * launched.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {
            photoFile = createImageFile();
        } catch (IOException ex) {
            photoFile = null;
            ex.printStackTrace();
        }

        if (photoFile != null) {
            // The authority is the package name plus ".provider", so it must match a FileProvider
            // declared with that authority whose paths cover the file; onActivityResult rebuilds
            // the URI with the same authority.
            Uri uri = FileProvider.getUriForFile(getApplicationContext(),
                    getApplicationContext().getPackageName() + ".provider", photoFile);
            // With EXTRA_OUTPUT the camera writes the full image into photoFile, and
            // onActivityResult reads it back through the same URI rather than from the result
            // data.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(takePictureIntent, REQUEST_CODE_CAMERA);
        }
    }

    /**
     * From API 24 up the file goes into the app-specific external Pictures folder, and
     * createTempFile inserts a random number between the prefix and ".jpg", so names are unique.
     * Below that it uses the public Pictures folder, created if missing, with a name fixed to the
     * second, so two shots in the same second share a file.
     */
    private File createImageFile()
        throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                .format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return File.createTempFile(imageFileName, ".jpg", this.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        }
        File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!picturesDir.exists()) {
            picturesDir.mkdirs();
        }
        return new File(picturesDir, imageFileName + ".jpg");
    }

    private void galleryIntent() {
        if (PhotoPickerAvailabilityChecker.INSTANCE.isPhotoPickerAvailable()) {
            pickMedia.launch(new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                    .build());
        } else {
            // Intent.setType clears the data URI given to the constructor and setAction replaces
            // ACTION_PICK, so what is sent is a GET_CONTENT for any openable image type.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, REQUEST_CODE_GALLERY);
        }
    }

    @Override
    public void removeUris(int position) {
        uris.remove(position);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the email chooser closes the screen for any result code, including a
        // cancelled one.
        if (requestCode == SEND_EMAIL) {
          finish();
        } else if (requestCode == REQUEST_CODE_GALLERY && resultCode == RESULT_OK) {
            InputStream imageStream = null;
            try {
                // Only a single URI in getData is handled; a result without one adds nothing.
                if (data.getData() != null) {
                    uris.add(data.getData());
                    imageStream = getContentResolver().openInputStream(data.getData());
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inTargetDensity = 50;
                    options.inScaled = true;
                    options.inSampleSize = 4;
                    Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, options);
                    imageAdapter.addImage(bitmap);
                    imageAdapter.notifyDataSetChanged();
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (imageStream != null) {
                    try {
                        imageStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
            // photoFile is the file set when the camera was launched, or the one restored in
            // onCreate after recreation.
            Uri uri = FileProvider.getUriForFile(getApplicationContext(),
                    getApplicationContext().getPackageName() + ".provider", photoFile);
            try {
                // getBitmap decodes the full-size image before it is shrunk.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                // Each side is divided by 10 with integer division, so 4000x3000 gives 400x300. A
                // side under 10 pixels gives 0, which createScaledBitmap rejects with an
                // exception; the broad catch then skips the image before its URI is added.
                Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()/10, bitmap.getHeight()/10, false);
                uris.add(uri);
                imageAdapter.addImage(thumbnail);
                imageAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks the fields in a fixed order and reports only the first failure in a dialog; one
     * character, even a space, counts as filled. The email is trimmed only for the format check,
     * not in the message.
     */
    private void checkFields() {
        if (binding.contactName.getText().toString().length() < 1) {
            showDialog(getResources().getString(R.string.data_required_dialog_title), getResources().getString(R.string.data_required_dialog_message));
        } else if (binding.email.getText().toString().length() < 1) {
            showDialog(getResources().getString(R.string.data_required_dialog_title), getResources().getString(R.string.data_required_dialog_message));
        } else if (!isValidEmail(binding.email.getText().toString().trim())) {
            showDialog(getResources().getString(R.string.data_required_dialog_title), getResources().getString(R.string.report_an_issue_email_validation));
        } else if (binding.pnoneNo.getText().toString().length() < 1) {
            showDialog(getResources().getString(R.string.data_required_dialog_title), getResources().getString(R.string.data_required_dialog_message));
        } else if (binding.description.getText().toString().length() < 1) {
            showDialog(getResources().getString(R.string.data_required_dialog_title), getResources().getString(R.string.data_required_dialog_message));
        } else if (listOfSearchResult == null || listOfSearchResult.isEmpty()) {
            Toast.makeText(mContext, "Site details not found!", Toast.LENGTH_SHORT).show();
        } else {
            // Positions outside 0 to 3 build a body with the snow fields (approval, depth, date
            // needed) instead of service affecting and coordinates.
            if (issueTypePosition != 0 && issueTypePosition != 1 && issueTypePosition != 2 &&
                    issueTypePosition != 3) {
                String siteName = listOfSearchResult.get(0).getAttributes().getSiteName();
                String siteId = listOfSearchResult.get(0).getAttributes().getSiteCode();
                String siteAddress1 = listOfSearchResult.get(0).getAttributes().getAddress1();
                String city = listOfSearchResult.get(0).getAttributes().getCity();
                String state = listOfSearchResult.get(0).getAttributes().getState();
                String zip = listOfSearchResult.get(0).getAttributes().getZip();
                String message = getResources().getString(R.string.site_name) + " " + siteName +
                        "\n" + getResources().getString(R.string.site_id) + " " + siteId +
                        "\n" + getResources().getString(R.string.site_address) + " " + siteAddress1 + ", " + city + ", " + state + ", " + zip + "\n" +
                        getResources().getString(R.string.contact_name) + " " + binding.contactName.getText().toString() +
                        "\n" + getResources().getString(R.string.contact_email) + " " + binding.email.getText().toString() +
                        "\n" + getResources().getString(R.string.contact_phone) + " " + binding.pnoneNo.getText().toString() +
                        "\n" + getResources().getString(R.string.issue_type) + " " + issueTypeValue +
                        "\n" + getResources().getString(R.string.snow_plow_request_approval) + " " + getResources().getString(R.string.snow_plow_request_approval_yes) +
                        "\n" + getResources().getString(R.string.depth_of_snow) + " " + binding.depthOfSnow.getText().toString() +
                        "\n" + getResources().getString(R.string.date_needed_by) + " " + binding.dateText.getText().toString() +
                        "\n" + getResources().getString(R.string.issue_description) + " " + binding.description.getText().toString();
                // For site code "S100" and issue "Repair" this gives "S100-REPAIR"; toUpperCase
                // uses the default locale.
                String emailSubject = siteId + "-" + issueTypeValue.toUpperCase();
                sendEmail(emailSubject, message);
            } else {
                String siteName = listOfSearchResult.get(0).getAttributes().getSiteName();
                String siteId = listOfSearchResult.get(0).getAttributes().getSiteCode();
                String siteAddress1 = listOfSearchResult.get(0).getAttributes().getAddress1();
                String city = listOfSearchResult.get(0).getAttributes().getCity();
                String state = listOfSearchResult.get(0).getAttributes().getState();
                String zip = listOfSearchResult.get(0).getAttributes().getZip();
                // The latitude attribute holds the site's whole "latitude,longitude", as site details shows it.
                String coordinates = listOfSearchResult.get(0).getAttributes().getLatitude();
                String message = getResources().getString(R.string.site_name) + " " + siteName +
                        "\n" + getResources().getString(R.string.site_id) + " " + siteId +
                        "\n" + getResources().getString(R.string.site_address) + " " + siteAddress1 + ", " + city + ", " + state + ", " + zip + "\n" +
                        getResources().getString(R.string.contact_name) + " " + binding.contactName.getText().toString() +
                        "\n" + getResources().getString(R.string.contact_email) + " " + binding.email.getText().toString() +
                        "\n" + getResources().getString(R.string.contact_phone) + " " + binding.pnoneNo.getText().toString() +
                        "\n" + getResources().getString(R.string.issue_type) + " " + issueTypeValue +
                        "\n" + getResources().getString(R.string.service_affecting) + " " + serviceAffectingValue +
                        "\n" + getResources().getString(R.string.coordinates) + ": " + coordinates +
                        "\n" + getResources().getString(R.string.issue_description) + " " + binding.description.getText().toString();
                String emailSubject;
                // Compared case-insensitively with the first issue-type text, which gets its own
                // subject string instead of the upper-cased name.
                if (issueTypeValue.equalsIgnoreCase(getResources().getString(R.string.report_an_issue_spinner_item1))) {
                    emailSubject = getResources().getString(R.string.report_an_issue_maintenance_request);
                } else {
                    emailSubject = issueTypeValue.toUpperCase();
                }
                // Position 0 gives "S100-<subject>"; any other position inserts the critical
                // string, giving "S100-<critical> <subject>".
                if (serviceAffectingPosition == 0) {
                    emailSubject = siteId + "-" + emailSubject;
                    sendEmail(emailSubject, message);
                } else {
                    emailSubject = siteId + "-" + getResources().getString(R.string.email_critical) + " " + emailSubject;
                    sendEmail(emailSubject, message);
                }
            }
        }
    }

    /**
     * Uses ACTION_SEND_MULTIPLE with an image MIME type so the chooser offers apps that accept
     * several attachments; the recipient is the ops email of the first search result in
     * AppSingleton.
     */
    public void sendEmail(String title, String message) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        emailIntent.setType("image/*");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{AppSingleton.INSTANCE.getSearchResultQuery().getResults().get(0).getAttributes().getOpsRsmEmail()});
        emailIntent.putExtra(Intent.EXTRA_CC, new String[]{"noc@operations.example"});
        // A second EXTRA_CC replaces the first, since extras are keyed by name; issue type 3
        // therefore copies two recipients instead of one.
        if (issueTypePosition == 3) {
            emailIntent.putExtra(Intent.EXTRA_CC, new String[]{"noc@operations.example", "mobile-support@operations.example"});
        }
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        emailIntent.putExtra(Intent.EXTRA_TEXT, message);
        // All collected URIs go along as the attachment list.
        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        try {
            startActivityForResult(Intent.createChooser(emailIntent,
                    getResources().getString(R.string.contact_send_email)), SEND_EMAIL);
        } catch (android.content.ActivityNotFoundException anfe) {
            Toast.makeText(this, getResources().getString(R.string.contact_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Generic message dialog with one button that only dismisses it; used for every validation
     * failure.
     */
    public void showDialog(String title, String message) {
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(mContext);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setNegativeButton(getResources().getString(R.string.dialog_btn), (dialog, which) -> dialog.dismiss());
        alertDialog.create().show();
    }

    /**
     * Null gives false; otherwise the whole text must match the platform's EMAIL_ADDRESS pattern.
     */
    public boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Opens on today; a picked date is parsed at local midnight and accepted only when that
     * midnight is still ahead, so today itself is refused and tomorrow is the earliest date.
     */
    public void datePicker() {
        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog mDatePicker = new DatePickerDialog(mContext, (datepicker, year, month, day) -> {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                // The picker's month is zero-based, hence the +1: day 5 of month index 2 gives
                // "5/3/<year>", unpadded, which is also the text shown.
                Date pickedDate = sdf.parse(day + "/" + (month + 1) + "/" + year);
                if (pickedDate != null) {
                    if (System.currentTimeMillis() >= pickedDate.getTime()) {
                        showDialog(getResources().getString(R.string.report_an_issue_date_error), getResources().getString(R.string.report_an_issue_date_error_text));
                    } else {
                        String date = day + "/" + (month + 1) + "/" + year;
                        binding.dateText.setText(date);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, mYear, mMonth, mDay);
        mDatePicker.show();
    }

    /**
     * Asks the user to accept the snow plow agreement; only the positive button ticks
     * procedureApproval, and cancel leaves it unchanged.
     */
    private void snowPlowAgreement() {
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this);
        alertDialog.setTitle(getResources().getString(R.string.report_an_issue_snow_plow_agreement_title));
        alertDialog.setMessage(getResources().getString(R.string.report_an_issue_snow_plow_agreement_message));
        alertDialog.setPositiveButton(getResources().getString(R.string.report_an_issue_snow_plow_agree_btn), (dialog, which) -> {
            binding.procedureApproval.setChecked(true);
            dialog.dismiss();
        });
        alertDialog.setNegativeButton(getResources().getString(R.string.report_an_issue_snow_plow_cancel_btn), (dialog, which) -> dialog.dismiss());
        android.app.AlertDialog dialog = alertDialog.create();
        dialog.show();
        // getButton returns the buttons only once the dialog has been shown, which is why the
        // all-caps change follows show().
        dialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume so the banner reflects the server state after returning to the
        // screen.
        checkHealth();
    }

    /**
     * This method will check the health of the server
     **/
    private void checkHealth() {
        Gson gson = new Gson();
        final HealthRequest request = new HealthRequest();
        // The body is the JSON form of a new HealthRequest, sent as application/json.
        final RequestBody body = RequestBody.create(gson.toJson(request),
                MediaType.parse("application/json"));
        final ApiConnection<?> apiConnection = new ApiConnection<>(this);
        // The name "Health" is what the three callbacks below filter on.
        apiConnection.callRequest(this, "Health", body, true);
    }

    @Override
    public void onApiResponse(final Object response, String apiName, int code) {
        if (apiName.equalsIgnoreCase("Health")) {
            // Callbacks may arrive off the main thread; posting to the main looper keeps the view
            // changes on the UI thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                // Only HTTP 200 hides the banner; any other code, such as 204 or 500, shows the
                // outage warning.
                if (code != HttpURLConnection.HTTP_OK) {
                    binding.warningText.setVisibility(View.VISIBLE);
                    binding.warningText.setText(getResources().getString(R.string.sites_are_currently_experiencing_an_outage_try_back_soon));
                } else {
                    binding.warningText.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onErrorMessage(Object error, String apiName) {
        // Errors and network failures show the same outage warning as a non-200 response; only a
        // later 200 hides it again.
        if (apiName.equalsIgnoreCase("Health")) {
            new Handler(Looper.getMainLooper()).post(() -> {
                binding.warningText.setVisibility(View.VISIBLE);
                binding.warningText.setText(getResources().getString(R.string.sites_are_currently_experiencing_an_outage_try_back_soon));
            });
        }
    }

    @Override
    public void showNetworkToast(final String apiName) {
        if (apiName.equalsIgnoreCase("Health")) {
            new Handler(Looper.getMainLooper()).post(() -> {
                binding.warningText.setVisibility(View.VISIBLE);
                binding.warningText.setText(getResources().getString(R.string.sites_are_currently_experiencing_an_outage_try_back_soon));
            });
        }
    }


    /**
     * An inner class so it can call checkHealth on this activity; every broadcast it receives
     * starts a new check, whatever the intent holds.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkHealth();
        }
    }
}
