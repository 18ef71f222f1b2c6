package com.melberix.sensors

import android.content.Context
import android.util.Log

/**
 * Set-up of the behaviour analytics: remembers the app's channel and name, and whether collection
 * is held back until the user agrees to the privacy terms. Nothing is sent anywhere.
 */
object SensorsHelper {
    private const val TAG = "SensorsHelper"

    var isInitialized = false
        private set
    var isDebug = false
        private set
    var channel: String = ""
        private set
    var appName: String = ""
        private set
    var isCollectDisabled = true
        private set

    @JvmStatic
    fun init(context: Context, debug: Boolean, channel: String, appName: String, disableCollect: Boolean) {
        isDebug = debug
        this.channel = channel
        this.appName = appName
        isCollectDisabled = disableCollect
        isInitialized = true
        Log.d(TAG, "init ${context.packageName} channel=$channel collect=${!disableCollect}")
    }
}
