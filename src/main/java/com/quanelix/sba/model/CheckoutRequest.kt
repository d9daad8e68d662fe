/*
 * Bundles site, device, timestamp, photo and coordinate values into one record that Android can
 * pass through a Parcel. writeToParcel flattens the twelve fields in declaration order, and the
 * nested Creator, published as CREATOR, reads them back in that same order, so both lists must
 * change together.
 */
package com.quanelix.sba.model

import android.os.Parcel
import android.os.Parcelable

data class CheckoutRequest(
    val siteId: Int,
    val siteCode: String,
    val deviceId: String,
    val ntpId: String,
    val readCloseStatusTimeStamp: String,
    val photoTakenTimeStamp: String,
    val photo: String,
    val photoLat: Double,
    val photoLong: Double,
    val siteLat: Double,
    val siteLong: Double,
    val siteName: String

):Parcelable{

    /**
     * Parcel values carry no names, so any edit here must be mirrored in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(siteId)
        parcel.writeString(siteCode)
        parcel.writeString(deviceId)
        parcel.writeString(ntpId)
        parcel.writeString(readCloseStatusTimeStamp)
        parcel.writeString(photoTakenTimeStamp)
        parcel.writeString(photo)
        parcel.writeDouble(photoLat)
        parcel.writeDouble(photoLong)
        parcel.writeDouble(siteLat)
        parcel.writeDouble(siteLong)
        parcel.writeString(siteName)

    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        const val CHECKOUT_REQUEST = "CheckoutRequest"

        @JvmField
        val CREATOR: Parcelable.Creator<CheckoutRequest> = Creator()
    }

    class Creator : Parcelable.Creator<CheckoutRequest> {
        // Reads the fields back in the same order writeToParcel writes them
        override fun createFromParcel(parcel: Parcel): CheckoutRequest {
            return CheckoutRequest(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<CheckoutRequest?> {
            return arrayOfNulls(size)
        }
    }
}
