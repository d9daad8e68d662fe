/*
 * Holds a nullable list of Site, so callers must handle a missing list.
 */
package com.quanelix.sba.model

data class NearbySitesResponseX(
    val sites: List<Site>?
)
