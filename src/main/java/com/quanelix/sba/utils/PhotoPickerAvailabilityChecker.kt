package com.quanelix.sba.utils

import android.os.Build
import android.os.ext.SdkExtensions
import androidx.annotation.VisibleForTesting

/**
 * The minimal extension version for the photo picker.
 */
@VisibleForTesting
private const val ANDROID_R_REQUIRED_EXTENSION_VERSION = 2

/** Whether the system photo picker exists on this phone (Android 13, or Android 11-12 with its extension). */
object PhotoPickerAvailabilityChecker {
    fun isPhotoPickerAvailable(): Boolean = when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> true
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ->
            SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= ANDROID_R_REQUIRED_EXTENSION_VERSION
        else -> false
    }
}
