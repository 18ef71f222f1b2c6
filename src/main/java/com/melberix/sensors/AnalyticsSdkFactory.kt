package com.melberix.sensors

import android.util.Log

/**
 * Starts the analytics SDK that the set-up chose; here there is only the local log.
 */
object AnalyticsSdkFactory {
    private var isSdkInitialized = false

    @JvmStatic
    fun initSdk() {
        if (isSdkInitialized) return
        isSdkInitialized = true
        Log.d("AnalyticsSdkFactory", "initSdk app=${SensorsHelper.appName}")
    }
}
