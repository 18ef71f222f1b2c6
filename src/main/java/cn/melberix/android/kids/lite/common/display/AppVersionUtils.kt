package cn.melberix.android.kids.lite.common.display

import android.content.Context

/** The installed app's version, as the package manager reports it. */
object AppVersionUtils {

    @JvmStatic
    fun getVersionName(context: Context?): String {
        if (context == null) return ""
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
