/*
 * Collects a support request and hands it to an app the user picks to send it. Photos come from
 * the camera, after a permission check, or from the photo picker. Each accepted photo adds its URI
 * to uris and a reduced thumbnail to the adapter. The adapter reports deletions through
 * removeUris, so both lists keep the same indexes. submit checks the required fields and the
 * e-mail format, then builds one multi-attachment intent from the form's text and uris.
 */
package com.quanelix.sba.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.quanelix.sba.R;
import com.quanelix.sba.adapter.ImageAdapter;
import com.quanelix.sba.databinding.FragmentEmailSupportBinding;
import com.quanelix.sba.utils.KotlinHelperKt;
import com.quanelix.sba.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The More tab's e-mail support form: contact, issue type, whether it concerns a site, a
 * description and up to ten photos, handed to an e-mail app addressed to mobile support.
 */
public class EmailSupportActivity extends BaseActivity implements ImageAdapter.UriOwner {
    /**
     * The only recipient, placed in EXTRA_EMAIL.
     */
    private static final String SUPPORT_EMAIL = "mobile-support@operations.example";
    /**
     * Checked only before a photo source opens; each source then adds at most one photo.
     */
    private static final int MAX_PHOTOS = 10;

    private FragmentEmailSupportBinding binding;
    private ImageAdapter imageAdapter;
    /** The attachments, in the order of the grid's images. */
    private final ArrayList<Uri> uris = new ArrayList<>();
    /** Where the camera writes the photo being taken. */
    private Uri cameraUri;

    /**
     * The launchers are registered as fields, before the activity starts, as the Activity Result
     * API requires. A null uri means the user left the picker without choosing.
     */
    private final ActivityResultLauncher<PickVisualMediaRequest> pickMedia =
            registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
                if (uri != null) addPhoto(uri);
            });
    /**
     * taken is false when the camera app is cancelled; cameraUri was set by takePhoto just before
     * the launch.
     */
    private final ActivityResultLauncher<Uri> takePicture =
            registerForActivityResult(new ActivityResultContracts.TakePicture(), taken -> {
                if (taken) addPhoto(cameraUri);
            });
    /**
     * If permission is refused, nothing is added and no message is shown.
     */
    private final ActivityResultLauncher<String> cameraPermission =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
                if (granted) takePhoto();
            });
    /** Any return from the e-mail app closes the form, as the report form does. */
    private final ActivityResultLauncher<Intent> sendEmail =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> finish());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = FragmentEmailSupportBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.header.title.setText(R.string.email_support);
        binding.header.backBtn.setOnClickListener(view -> finish());
        // The message goes to support, not to a site's contact.
        binding.siteDetailLayout.setVisibility(View.GONE);
        // The texts chosen in both spinners are copied verbatim into the message, and the issue
        // type also into the subject.
        setChoices(binding.issueType, R.string.report_an_issue_spinner_item1, R.string.report_an_issue_spinner_item2,
                R.string.report_an_issue_spinner_item3, R.string.report_an_issue_spinner_item4);
        setChoices(binding.isSiteIssue, R.string.report_an_issue_service_spinner_item1,
                R.string.report_an_issue_service_spinner_item2);
        // Starts with no images; passing this lets the adapter call removeUris when the user
        // deletes one.
        imageAdapter = new ImageAdapter(this, new ArrayList<>());
        binding.picturesGrid.setAdapter(imageAdapter);
        binding.addPhotoBtn.setOnClickListener(view -> choosePhotoSource());
        binding.submitBtn.setOnClickListener(view -> submit());
    }

    /**
     * Takes string resource ids, and the spinner lists them in the order given; the first one
     * starts out selected.
     */
    private void setChoices(Spinner spinner, int... items) {
        ArrayList<String> texts = new ArrayList<>();
        for (int item : items) texts.add(getString(item));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_layout, texts);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    private void choosePhotoSource() {
        // With 10 images a toast shows and no dialog opens; with 9 the dialog opens and one more
        // photo can be added.
        if (imageAdapter.getImageCount() >= MAX_PHOTOS) {
            Utility.getInstance().showToast(this, getString(R.string.report_an_issue_image_toast));
            return;
        }
        CharSequence[] options = {getString(R.string.report_an_issue_photo_camera_option),
                getString(R.string.report_an_issue_photo_gallery_option)};
        // Index 0 is the camera and 1 the gallery, matching the order of options.
        new AlertDialog.Builder(this).setItems(options, (dialog, item) -> {
            if (item == 0) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    cameraPermission.launch(Manifest.permission.CAMERA);
                }
            } else {
                // The photo picker, or the system's document picker where there is none.
                pickMedia.launch(new PickVisualMediaRequest.Builder()
                        .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
            }
        }).show();
    }

    private void takePhoto() {
        try {
            // The authority must match the FileProvider declared for package name plus
            // ".provider". If the image file cannot be created, the error is only logged and no
            // camera opens.
            cameraUri = FileProvider.getUriForFile(this, getPackageName() + ".provider",
                    KotlinHelperKt.createImageFile(this));
            takePicture.launch(cameraUri);
        } catch (IOException e) {
            logDebug(e);
        }
    }

    /** Adds the photo's URI and its thumbnail together, so the grid and the attachments stay in step. */
    private void addPhoto(Uri uri) {
        // inSampleSize 4 decodes a quarter of the width and height, so a 4000x3000 photo gives a
        // 1000x750 thumbnail. The URI is added only after decoding, so a failed open adds nothing
        // to either list.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            Bitmap thumbnail = BitmapFactory.decodeStream(in, null, options);
            uris.add(uri);
            imageAdapter.addImage(thumbnail);
        } catch (IOException e) {
            logDebug(e);
        }
    }

    @Override
    public void removeUris(int position) {
        // remove(int) drops by index, so position must be the deleted image's grid position.
        uris.remove(position);
    }

    private void submit() {
        // Only the e-mail is trimmed; the other fields are checked by raw length, so a field of
        // spaces passes.
        String email = binding.email.getText().toString().trim();
        // The first failing check picks the dialog. For example, "ann@" with every field filled
        // passes this check but fails the format check below.
        if (binding.contactName.getText().length() < 1 || email.isEmpty() || binding.pnoneNo.getText().length() < 1
                || binding.description.getText().length() < 1) {
            showRequired(R.string.data_required_dialog_message);
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showRequired(R.string.report_an_issue_email_validation);
        } else {
            String message = getString(R.string.contact_name) + " " + binding.contactName.getText() +
                    "\n" + getString(R.string.contact_email) + " " + email +
                    "\n" + getString(R.string.contact_phone) + " " + binding.pnoneNo.getText() +
                    "\n" + getString(R.string.issue_type) + " " + binding.issueType.getSelectedItem() +
                    "\n" + getString(R.string.is_it_a_site_issue) + " " + binding.isSiteIssue.getSelectedItem() +
                    "\n" + getString(R.string.issue_description) + " " + binding.description.getText();
            // The intent is sent with no attachments when uris is empty.
            Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            emailIntent.setType("image/*");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{SUPPORT_EMAIL});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.more_email_subject) + " - " + binding.issueType.getSelectedItem());
            emailIntent.putExtra(Intent.EXTRA_TEXT, message);
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            // Lets the receiving app read the content URIs of the photos.
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                // Launched through sendEmail, so the form closes once the user returns. If no app
                // can send, a toast shows and the form stays open.
                sendEmail.launch(Intent.createChooser(emailIntent, getString(R.string.contact_send_email)));
            } catch (android.content.ActivityNotFoundException e) {
                Utility.getInstance().showToast(this, getString(R.string.contact_error));
            }
        }
    }

    /**
     * Every validation failure shares the required-data title; only the message varies.
     */
    private void showRequired(int message) {
        Utility.getInstance().notifyAlertDialog(this, getString(R.string.data_required_dialog_title), getString(message));
    }
}
