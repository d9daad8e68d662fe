/*
 * Holds a nullable checkin id and message, named "checkinId" and "Message" in Gson JSON.
 */
package com.quanelix.sba.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SDKErrorLogRequest(
    @SerializedName("checkinId")
    @Expose
    var checkinId:Int? = null,
    @SerializedName("Message")
    @Expose
    var message:String? = null
)
