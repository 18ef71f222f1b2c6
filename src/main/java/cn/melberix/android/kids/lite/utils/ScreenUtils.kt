/*
 * Builds a fresh UserInfoBean snapshot on each call from live device and app state: network type,
 * granted permissions, CPU count, memory and storage use, and local time.
 */
package cn.melberix.android.kids.lite.utils

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import android.os.StatFs
import android.text.format.Formatter
import cn.melberix.android.kids.lite.module.parentcenter.data.UserInfoBean
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Reads the device and app state for the health check.
 */
object ScreenUtils {

    /**
     * The device and app state that the health check shows and shares.
     */
    @JvmStatic
    fun getUserInfo(context: Context): UserInfoBean {
        val info = UserInfoBean()
        // The checks run in order, so whenever isWifiConnected is true the result is "WIFI",
        // whatever the later checks would say.
        info.setNetType(when {
            NetworkUtils.isWifiConnected(context) -> "WIFI"
            NetworkUtils.isMobileNetwork(context) -> "MOBILE"
            NetworkUtils.isNetworkAvailable(context) -> "OTHER"
            else -> "NONE"
        })
        // If the package lookup fails, requested is null and orEmpty turns it into an empty list,
        // so the permission string becomes "".
        val requested = try {
            context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        // Only granted permissions are kept, each shortened to the part after its last dot, e.g.
        // android.permission.CAMERA becomes CAMERA.
        info.setAuthorizedPermissions(requested.orEmpty().filter {
            context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED
        }.joinToString(",") { it.substringAfterLast('.') })
        info.setCpuCounts(Runtime.getRuntime().availableProcessors())
        val memory = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.getMemoryInfo(memory)
        // Used memory is total minus available, written as "used/total".
        info.setMemoryUseInfo(Formatter.formatFileSize(context, memory.totalMem - memory.availMem) + "/" +
                Formatter.formatFileSize(context, memory.totalMem))
        // Storage is measured on the data directory's partition, again as "used/total".
        val stat = StatFs(Environment.getDataDirectory().path)
        info.setStorageUseInfo(Formatter.formatFileSize(context, stat.totalBytes - stat.availableBytes) + "/" +
                Formatter.formatFileSize(context, stat.totalBytes))
        info.setCurrentTime(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date()))
        return info
    }
}
