package cn.melberix.android.kids.lite.utils

import android.content.Context
import cn.melberix.android.kids.lite.web.PreWebService

/**
 * Set-up that waits for the user's agreement to the privacy terms: it starts the service that
 * warms up a WebView for the app's web pages.
 */
object AppSetup {

    @JvmStatic
    fun init(context: Context) = setup(context)

    @JvmStatic
    fun setup(context: Context) {
        PreWebService.start(context.applicationContext ?: context)
    }
}
