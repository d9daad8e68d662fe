/*
 * Wraps a single device identifier string in the DeviceId property.
 */
package com.quanelix.sba.model

data class DeviceInfoRequest(
    val DeviceId: String,
)
