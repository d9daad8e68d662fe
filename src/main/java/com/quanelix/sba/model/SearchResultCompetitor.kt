package com.quanelix.sba.model

/** A site of the competitors layer, as site details shows it. */
data class SearchResultCompetitor(
    val company: String?,
    val identifier: String?,
    val contact: String?,
    val contactemail: String?,
    val city: String?,
    val state: String?,
    val zip: String?,
    val layerName: String?,
    val latitude: Double?,
    val longitude: Double?,
    val grnd_meters: Double?,
    val AGL_meters: Double?,
    val fcc_reg_num: String?,
)
