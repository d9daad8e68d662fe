package com.quanelix.sba.model

import androidx.lifecycle.ViewModel

/**
 * Declares no members; any state added here survives configuration changes.
 */
class SharedViewModel : ViewModel() {
}
