package com.quanelix.sba.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quanelix.sba.controller.interfaces.ApiService
import com.quanelix.sba.model.SDKErrorLogRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.IOException

class LogReportingViewModel(private val apiService: ApiService):ViewModel() {

    fun logSDKError(sdkErrorLogRequest: SDKErrorLogRequest) {
        // Runs off the main thread. The job is cancelled when the ViewModel is cleared, so a
        // pending report can be lost.
        viewModelScope.launch(Dispatchers.IO) {
            // Offline or timed out, the call throws: the report is only lost, as on an error reply.
            val sdkLogErrorResponse = try {
                apiService.logSDKError(sdkErrorLogRequest)
            } catch (e: IOException) {
                Log.e("LogReportingViewModel", "logSDKError: $e")
                return@launch
            }
            // The result is only written to logcat. There is no retry, and the caller isn't told.
            if (sdkLogErrorResponse.isSuccessful){
                // successfully logged error into server side
                Log.d("LogReportingViewModel", "logSDKError: Success")
            }
            else{
                // something wrong while logging error to server
                Log.e("LogReportingViewModel", "logSDKError: Error")
            }
        }
    }
}
