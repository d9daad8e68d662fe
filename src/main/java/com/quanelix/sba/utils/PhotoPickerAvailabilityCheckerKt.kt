@file:JvmName("PhotoPickerAvailabilityCheckerKt")

package com.quanelix.sba.utils

import androidx.annotation.VisibleForTesting

/**
 * The minimal extension version for the photo picker.
 */
@VisibleForTesting
private const val ANDROID_R_REQUIRED_EXTENSION_VERSION = 2
