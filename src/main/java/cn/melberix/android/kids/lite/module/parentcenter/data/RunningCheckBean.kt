package cn.melberix.android.kids.lite.module.parentcenter.data

import android.os.Build
import cn.melberix.android.kids.lite.BuildConfig

/**
 * What the health check reports about the device and the app.
 */
class RunningCheckBean {
    val appVersion: String = BuildConfig.VERSION_NAME
    val deviceModel: String = Build.MODEL
    val osVersion: String = Build.VERSION.RELEASE
}
