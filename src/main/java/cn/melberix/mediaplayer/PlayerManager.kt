package cn.melberix.mediaplayer

import android.content.Context

/**
 * Entry point of the video player library; init gives it the application context.
 */
class PlayerManager private constructor() {
    var appContext: Context? = null
        private set

    fun init(context: Context) {
        appContext = context.applicationContext ?: context
    }

    companion object {
        private val INSTANCE by lazy { PlayerManager() }

        @JvmStatic
        fun getInstance(): PlayerManager = INSTANCE
    }
}
