/*
 * Pairs an integer firmware version with a profile string.
 */
package com.quanelix.sba.model

data class DeviceInfoResponse(
    val firmwareVersion: Int,
    val profile: String,
)
