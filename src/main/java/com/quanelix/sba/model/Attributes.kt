package com.quanelix.sba.model

/**
 * The attributes of one site, under the field names of the site layers. Screens read them through
 * the names below the constructor; NearbySitesFragment fills them from a Site.
 */
data class Attributes(
    val buildingPermitNumber: String?,
    val buildingPermitExpDate: String?,
    val siteID: String?,
    val siteNumber: String?,
    val siteSize: String?,
    val TMOBrandNotes: String?,
    val SEBrandNotes: String?,
    val ChannelBrandNotes: String?,
    val x: String?,
    val y: String?,
    val address: String?,
    val address2: String?,
    val city: String?,
    val state: String?,
    val zip: String?,
    val County: String?,
    val OwnerName: String?,
    val TowerHeight: String?,
    val GroundElevation: String?,
    val MTAEmail: String?,
    val MTAName: String?,
    val BTAName: String?,
    val BTAEmail: String?,
    val contactName: String?,
    val cellPhoneNumber: String?,
    val Phone: String?,
    val Email: String?,
    val ISO: String?,
    val RMName: String?,
    val RMEmail: String?,
    val SRMName: String?,
    val SRMEmail: String?,
    val AEName: String?,
    val AEPhone: String?,
    val OPSRMName: String?,
    val OPSRMEmail: String?,
    val E911Email: String?,
    val E911CallbackNumber: String?,
    val E911SiteNumber: String?,
    val Notes: String?,
    val checkOutRequired: Boolean,
    val siteDetailsId: Int,
) {
    /** Not among the fields a Site gives; set only where a search result carries it. */
    val structureType: String? = null

    val siteName get() = siteNumber
    val siteCode get() = siteID
    val accessNotes get() = buildingPermitNumber
    val siteStanding get() = TMOBrandNotes
    val latitude get() = x
    val longitude get() = y
    val address1 get() = address
    val restrictions get() = Notes
    val mtaName get() = MTAName
    val btaName get() = BTAName
    val opsRsmEmail get() = OPSRMEmail
    val isCheckoutRequired get() = checkOutRequired
    val siteId get() = siteDetailsId
    val structureHeight get() = TowerHeight
    @get:JvmName("getAGL")
    val AGL get() = GroundElevation
}
