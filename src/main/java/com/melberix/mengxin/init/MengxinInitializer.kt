package com.melberix.mengxin.init

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.melberix.mengxin.core.host.ActivityHolder

/**
 * Set-up of the MengXin tool: keeps the application context and lets ActivityHolder forget a host
 * activity once it is destroyed. Safe to call in every process and more than once.
 */
object MengxinInitializer {
    var appContext: Context? = null
        private set

    @JvmStatic
    fun init(application: Application) {
        if (appContext != null) return
        appContext = application.applicationContext ?: application
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                ActivityHolder.getInstance().detach(activity)
            }
        })
    }
}
