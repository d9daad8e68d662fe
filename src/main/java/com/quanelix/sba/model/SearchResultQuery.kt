package com.quanelix.sba.model

/** The sites a search or another app hands to the details and check-in screens. */
data class SearchResultQuery(val results: List<Result>)
