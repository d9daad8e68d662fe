/*
 * Carries app and phone version strings; phoneBrand defaults to "Android" unless given.
 */
package com.quanelix.sba.model

data class AppUpdateRequest(
    val appVer: String,
    val phoneBrand: String = "Android",
    val phoneOSVer: String,
)
