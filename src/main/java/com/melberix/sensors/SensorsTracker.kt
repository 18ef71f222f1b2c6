package com.melberix.sensors

import android.util.Log
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI

/**
 * Behaviour events of the app, written to the log while collection is allowed.
 */
object SensorsTracker {
    private const val TAG = "SensorsTracker"

    @JvmStatic
    fun trackAppStart() {
        if (SensorsHelper.isInitialized && SensorsDataAPI.sharedInstance().isDataCollectEnable) {
            Log.d(TAG, "appStart channel=${SensorsHelper.channel}")
        }
    }
}
