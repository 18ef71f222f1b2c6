package cn.melberix.android.kids.lite.utils.harmonyos

import android.content.Context
import android.provider.Settings

/**
 * On HarmonyOS the app's screens only follow the device orientation while the system's auto-rotate
 * setting is on; when it is off the user is asked to turn it on.
 */
object HarmonyAutoRotateHelper {

    private fun isHarmonyOs(): Boolean = try {
        val buildEx = Class.forName("com.huawei.system.BuildEx")
        "harmony".equals(buildEx.getMethod("getOsBrand").invoke(null)?.toString(), ignoreCase = true)
    } catch (e: Throwable) {
        false
    }

    private fun isAutoRotateOn(context: Context): Boolean =
        Settings.System.getInt(context.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1

    @JvmStatic
    fun checkAutoRotate(dialog: HarmonyAutoRotateDialogImpl) {
        if (isHarmonyOs() && !isAutoRotateOn(dialog.activity)) {
            dialog.show()
        }
    }
}
