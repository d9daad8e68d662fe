/*
 * A ViewModelProvider factory that hands one ApiService to every LogReportingViewModel it creates.
 */
package com.quanelix.sba.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quanelix.sba.controller.interfaces.ApiService

/** Creates LogReportingViewModel with the ApiService it reports through. */
class LogReportingViewModelFactory(private val apiService: ApiService) : ViewModelProvider.Factory {
    /**
     * create builds a LogReportingViewModel whatever modelClass is asked for; the cast cannot be
     * checked because of erasure.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = LogReportingViewModel(apiService) as T
}
