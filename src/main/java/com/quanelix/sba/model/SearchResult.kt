package com.quanelix.sba.model

/** A row of the search result list. */
class SearchResult(@JvmField var title: String?, @JvmField var address: String?)
