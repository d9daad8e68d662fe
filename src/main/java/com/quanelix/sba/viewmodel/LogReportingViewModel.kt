package com.quanelix.sba.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quanelix.sba.controller.interfaces.ApiService
import com.quanelix.sba.model.SDKErrorLogRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LogReportingViewModel(private val apiService: ApiService):ViewModel() {

    fun logSDKError(sdkErrorLogRequest: SDKErrorLogRequest) {
        // Runs off the main thread. The job is cancelled when the ViewModel is cleared, so a
        // pending report can be lost.
        viewModelScope.launch(Dispatchers.IO) {
            val sdkLogErrorResponse = apiService.logSDKError(sdkErrorLogRequest)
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
