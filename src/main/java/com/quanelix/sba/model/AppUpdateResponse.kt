/*
 * Holds a store version string and two separate update-related boolean flags.
 */
package com.quanelix.sba.model

data class AppUpdateResponse(
    val appStoreVersion: String,
    val mandatoryUpdate: Boolean,
    val updateRequired: Boolean
)
