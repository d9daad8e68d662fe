package com.quanelix.sba.activity.mater_lock

import androidx.lifecycle.ViewModel

/**
 * Shared by EvveLixMain and its screens. Declares no members; any state added here survives
 * configuration changes.
 */
class EvveLixViewModel : ViewModel() {
}
