package com.melberix.orimagi_robot

import android.app.Application

/**
 * Holds the application the robot module works with (broadcasts, Bluetooth, sounds); set when the
 * robot panel is first created.
 */
object OriBleHelper {
    @JvmStatic
    var application: Application? = null
}
