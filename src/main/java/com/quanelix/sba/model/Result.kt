package com.quanelix.sba.model

/** One search result: its layer, the field it was found by, and the site's attributes. */
data class Result(
    val layerId: Int?,
    val layerName: String?,
    val displayFieldName: String?,
    val foundFieldName: String?,
    val value: String?,
    val attributes: Attributes,
)
