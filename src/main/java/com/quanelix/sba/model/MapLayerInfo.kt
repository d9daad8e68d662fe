package com.quanelix.sba.model

/** A site found on a map layer. */
data class MapLayerInfo(val siteName: String?, val siteCode: String?, val layerName: String?)
