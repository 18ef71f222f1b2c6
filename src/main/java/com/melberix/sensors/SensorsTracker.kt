package com.melberix.sensors

import android.util.Log

/**
 * Behaviour events of the app, written to the log while collection is allowed.
 */
object SensorsTracker {
    private const val TAG = "SensorsTracker"

    @JvmStatic
    fun trackAppStart() {
        if (SensorsHelper.isInitialized && !SensorsHelper.isCollectDisabled) {
            Log.d(TAG, "appStart channel=${SensorsHelper.channel}")
        }
    }
}
