package com.quanelix.sba;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Adds a photo to a photo form the way a user does: add photo, then the camera or the picker answers. */
public final class Photos {
    private static int count;

    private Photos() {
    }

    /** Taps "add photo" and the option at index (0 camera, 1 gallery). */
    public static void choose(Activity form, int option) {
        form.findViewById(R.id.add_photo_btn).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(option, null, list), option, option);
    }

    /** The picker returns a photo of the phone; returns its URI. */
    public static Uri fromPicker(Activity form) throws IOException {
        choose(form, 1);
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        File file = new File(form.getCacheDir(), "picked" + (++count) + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            jpeg(out);
        }
        Uri uri = Uri.fromFile(file);
        shadowOf(form).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
        return uri;
    }

    /** The camera writes a photo where the form asked it to; returns that URI. */
    public static Uri fromCamera(Activity form) throws IOException {
        // FileProvider keeps the roots it first resolved for the whole JVM; each test has its own files dir
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        choose(form, 0);
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        try (OutputStream out = form.getContentResolver().openOutputStream(output)) {
            jpeg(out);
        }
        shadowOf(form).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        return output;
    }

    private static void jpeg(OutputStream out) {
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
}
