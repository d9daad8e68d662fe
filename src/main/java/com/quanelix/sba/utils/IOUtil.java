/*
 * Builds a Uri for a new timestamped JPEG path in an "SBA" folder under the public pictures
 * directory, and removes repeated entries from a suggestion list. getOutputMediaFileUri relies on
 * getOutputMediaFile, which creates the folder when needed but only names the file without
 * creating it.
 */
package com.quanelix.sba.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.quanelix.sba.model.RecyclerViewItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class IOUtil {

    /** Null when the pictures folder cannot be made; the caller then has no file to take a picture into. */
    public static Uri getOutputMediaFileUri(Context context) {
        File mediaFile = getOutputMediaFile();
        if (mediaFile == null)
            return null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
            return FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", mediaFile);
        else
            return Uri.fromFile(mediaFile);
    }

    /**
     * Compares every pair with equals and removes the later copy, so each first occurrence keeps
     * its position; the list passed in is changed and returned. Pairs with a null are skipped, so
     * repeated nulls stay.
     */
    public static ArrayList<RecyclerViewItem> removeDuplicateSuggestions(ArrayList<RecyclerViewItem> listWithData) {
        for (int i = 0; i < listWithData.size(); i++) {
            for (int j = i + 1; j < listWithData.size(); j++) {
                if (listWithData.get(i) != null && listWithData.get(j) != null) {
                    if (listWithData.get(i).equals(listWithData.get(j))) {
                        listWithData.remove(j);
                        // Steps j back so the element that shifted into slot j is compared on the
                        // next pass.
                        j--;
                    }
                }
            }
        }
        return listWithData;
    }

    private static File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SBA");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("SBA", "failed to create directory");
                return null;
            }
        }
        // The name has one-second resolution: two calls within the same second produce the same
        // path.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        return new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
    }

}
