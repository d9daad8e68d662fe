/*
 * Process-wide mutable values that screens set and read directly, with no locking and no
 * persistence, so they are lost when the process ends.
 */
package com.quanelix.sba.utils

import com.quanelix.sba.model.CheckInResponse
import com.quanelix.sba.model.MapLayerInfo
import com.quanelix.sba.model.SearchResultCompetitor
import com.quanelix.sba.model.SearchResultQuery

/**
 * State shared between screens. Kotlin reads it as AppSingleton.x, Java as AppSingleton.INSTANCE.getX().
 */
object AppSingleton {
    var profile: String? = null
    var isUnshackle = false
    var isCheckForMLUnlockAPICalled = false
    var deviceIDEvveLix: String? = null
    var checkIn = 0
    var firmwareVersion = 0
    var logID = 0
    var mlBatteryLevel = 0
    var isMLStatus = false
    var latitude: String? = null // 0.0-90.0 N >0, 0.0-90.0 S <0
    var longitude: String? = null // 0.0-180.0 E >0, 0.0-180.0 W <0
    var mapLayersDetail = ArrayList<MapLayerInfo>()
    var searchResultCompetitor: SearchResultCompetitor? = null
    var resultCompetitorArrayList = ArrayList<SearchResultCompetitor>()
    /**
     * Renames only the JVM getter, so Java callers use isFromCompetitorLayer() rather than
     * getFromCompetitorLayer(); the setter keeps its default name.
     */
    @get:JvmName("isFromCompetitorLayer")
    var fromCompetitorLayer = false
    var checkSearchStringlength = 0
    var isFromOtherApp = false
    var messages: ArrayList<String>? = null
    var locks: List<CheckInResponse.Lock?>? = null
    var searchResultQuery: SearchResultQuery? = null
    /**
     * Starts as an empty list, unlike messages and locks, which start null until a screen sets
     * them.
     */
    var towers: List<String?>? = ArrayList()
}
