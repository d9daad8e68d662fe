@file:JvmName("NearbySitesFragmentKt")

package com.quanelix.sba.fragments

/**
 * Request code matched in onRequestPermissionsResult. It must differ from the host activity's
 * other request codes.
 */
internal const val permissionId = 2
