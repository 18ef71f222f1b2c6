/*
 * Reads the installed version name from the package manager, falling back to the build's own.
 */
package cn.melberix.android.kids.lite.common.display

import android.content.Context
import cn.melberix.android.kids.lite.BuildConfig

/**
 * The installed app's version name.
 */
object AppVersionUtils {

    @JvmStatic
    fun getVersionName(context: Context?): String = try {
        // A null context, a null versionName or any lookup exception all yield
        // BuildConfig.VERSION_NAME.
        context?.packageManager?.getPackageInfo(context.packageName, 0)?.versionName ?: BuildConfig.VERSION_NAME
    } catch (e: Exception) {
        BuildConfig.VERSION_NAME
    }
}
