/*
 * Holds an optional string list that Gson maps to the JSON key "Data".
 */
package com.quanelix.sba.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Message {
    @SerializedName("Data")
    @Expose
    var data:ArrayList<String>? = null
}
