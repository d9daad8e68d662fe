package com.quanelix.sba.controller.networklayer

import android.os.Handler
import android.os.Looper
import com.quanelix.sba.BuildConfig
import com.quanelix.sba.controller.interfaces.ApiService
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The Retrofit ApiService at BuildConfig.BASE_URL, sharing ApiConnection's HTTP client. */
object RetrofitClient {

    val apiServiceInstance: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(BuildConfig.BASE_URL)
            .client(ApiConnection.CLIENT)
            // Replies reach callbacks on the main thread, as Retrofit does by itself only on a phone.
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    @JvmStatic
    fun getInstance(): ApiService = apiServiceInstance
}
