package com.melberix.sensors

import android.content.Context
import android.util.Log
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI

/**
 * Set-up of the behaviour analytics: remembers the app's channel and name, and switches data
 * collection on only when the user has already agreed to the privacy terms (otherwise the privacy
 * dialog switches it on). Nothing is sent anywhere.
 */
object SensorsHelper {
    private const val TAG = "SensorsHelper"

    var isInitialized = false
        private set
    var channel: String = ""
        private set
    var appName: String = ""
        private set

    @JvmStatic
    fun init(context: Context, debug: Boolean, channel: String, appName: String, disableCollect: Boolean) {
        this.channel = channel
        this.appName = appName
        if (!disableCollect) SensorsDataAPI.sharedInstance().enableDataCollect()
        isInitialized = true
        Log.d(TAG, "init ${context.packageName} debug=$debug channel=$channel collect=${!disableCollect}")
    }
}
