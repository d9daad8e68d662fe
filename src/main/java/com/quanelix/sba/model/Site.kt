/*
 * Holds one site's record as mutable, nullable properties: address, contacts, location, standing
 * and access restrictions, plus tower entries and lock entries typed from CheckInResponse.
 */
package com.quanelix.sba.model

/**
 * No property has a default, so callers pass all 31 values, null included; equals, hashCode and
 * copy cover every one.
 */
data class Site(

	var accessNotes: String?,

	var address1: String?,

	var address2: String?,

	var ae: String?,

	var agl: String?,

	var bta: String?,

	var city: String?,

	var contact: String?,

	var coordinates: String?,

	var county: String?,

	var email: String?,

	var layerId: Int?,

	var layerName: String?,

	var mta: String?,

	var opsRsmEmail: String?,

	var opsrsm: String?,

	var phone: String?,

	var restrictions: String?,

	var rsm: String?,

	var rsmEmail: String?,

	var siteCode: String?,

	var siteId: Int?,

	var siteName: String?,

	var siteStanding: String?,

	var srsm: String?,

	var srsmEmail: String?,

	var state: String?,

	var towers: List<String?>?,

	var zip: String?,

	var checkoutRequired: Boolean?,

	var locks: List<CheckInResponse.Lock?>?
)
