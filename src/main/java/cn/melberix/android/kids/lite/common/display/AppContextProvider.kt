package cn.melberix.android.kids.lite.common.display

import android.app.Application
import android.content.Context

/**
 * Holds the application context for code that has no Context of its own.
 */
object AppContextProvider {

    @JvmStatic
    lateinit var appContext: Context
        private set

    @JvmStatic
    fun init(application: Application) {
        appContext = application.applicationContext ?: application
    }

    @JvmStatic
    fun getContext(): Context = appContext
}
