package com.melberix.mengxin.core.host

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * The activity that currently hosts the MengXin pages. It is held weakly and dropped when that
 * activity is destroyed.
 */
class ActivityHolder private constructor() {
    private var host: WeakReference<Activity>? = null

    val activity: Activity?
        get() = host?.get()?.takeUnless { it.isFinishing || it.isDestroyed }

    fun attach(activity: Activity) {
        host = WeakReference(activity)
    }

    fun detach(activity: Activity) {
        if (host?.get() === activity) host = null
    }

    companion object {
        private val INSTANCE by lazy { ActivityHolder() }

        @JvmStatic
        fun getInstance(): ActivityHolder = INSTANCE
    }
}
