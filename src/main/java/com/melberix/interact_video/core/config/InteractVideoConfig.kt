package com.melberix.interact_video.core.config

import android.content.Context

/**
 * Set-up of the interactive-video module: the application context its players and caches use.
 */
object InteractVideoConfig {
    var appContext: Context? = null
        private set

    @JvmStatic
    fun init(context: Context) {
        appContext = context.applicationContext ?: context
    }
}
