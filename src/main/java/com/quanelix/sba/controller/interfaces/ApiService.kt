/*
 * Declares, for Retrofit, three POSTs under api/v1.0/checkin/. One is a multipart checkout sending
 * text parts and a photo, which returns a Call. The other two send JSON bodies as suspend
 * functions.
 */
package com.quanelix.sba.controller.interfaces

import com.quanelix.sba.model.DeviceInfoRequest
import com.quanelix.sba.model.DeviceInfoResponse
import com.quanelix.sba.model.SDKErrorLogRequest
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/** The backend calls made through Retrofit. */
interface ApiService {

    @Multipart
    @POST("api/v1.0/checkin/checkout")
    fun submitCheckoutRequest(
        @Part("siteId") siteId: RequestBody,
        @Part("deviceId") deviceId: RequestBody,
        @Part("ntpId") ntpId: RequestBody,
        @Part("readCloseStatusTimeStamp") readCloseStatusTimeStamp: RequestBody,
        @Part("photoTakenTimeStamp") photoTakenTimeStamp: RequestBody,
        @Part photo: MultipartBody.Part,
    ): Call<ResponseBody>

    /**
     * Returning Response means a non-2xx code is read from it rather than thrown.
     */
    @POST("api/v1.0/checkin/ml/deviceinfo")
    suspend fun getDeviceInfo(@Body request: DeviceInfoRequest): Response<DeviceInfoResponse>

    @POST("api/v1.0/checkin/ml/sdkerror")
    suspend fun logSDKError(@Body request: SDKErrorLogRequest): Response<ResponseBody>
}
