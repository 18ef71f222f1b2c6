/*
 * Picks one notch strategy for the whole process and routes notch height queries and window or
 * view adjustments to it. The strategy is chosen once, when the eagerly built singleton is
 * created, from the SDK level and, on O to pre-P devices, from the vendor checks. When nothing
 * matches, the strategy stays null. Height queries then return 0, and the adjust methods only set
 * the window layout flags through NotchUtils.
 */
package cn.melberix.android.kids.lite.componentbase.notch

import android.app.Activity
import android.os.Build
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import cn.melberix.android.kids.lite.componentbase.notch.vendor.NotchStrategyApi28
import cn.melberix.android.kids.lite.componentbase.notch.vendor.NotchStrategyHuawei
import cn.melberix.android.kids.lite.componentbase.notch.vendor.NotchStrategyMiui
import cn.melberix.android.kids.lite.componentbase.notch.vendor.NotchStrategyOppo
import cn.melberix.android.kids.lite.componentbase.util.NotchUtils
import cn.melberix.android.kids.lite.componentbase.util.NotchVendorDetector

class NotchManager private constructor() {

    /**
     * Evaluated once at construction and never re-evaluated afterwards.
     */
    private val strategy: NotchStrategy? = createStrategy()

    private fun createStrategy(): NotchStrategy? {
        val sdk = Build.VERSION.SDK_INT
        // Order matters: P and above always use the platform cutout API regardless of vendor, and
        // below O no strategy applies.
        return when {
            sdk >= Build.VERSION_CODES.P -> NotchStrategyApi28()
            sdk >= Build.VERSION_CODES.O -> {
                val detector = NotchVendorDetector
                // The first match wins, so isHuawei is checked before isOppo, and isHuaweiAlt is
                // reached only after isOppo fails.
                when {
                    detector.isHuawei() -> NotchStrategyHuawei()
                    detector.isOppo() -> NotchStrategyOppo()
                    detector.isHuaweiAlt() -> NotchStrategyHuawei()
                    detector.isMiui() -> NotchStrategyMiui()
                    else -> null
                }
            }
            else -> null
        }
    }

    /** Returns the notch height reported by the active strategy, or 0 if there is none. */
    fun getNotchHeight(activity: Activity): Int = strategy?.getNotchHeight(activity) ?: 0

    /** Adjusts [view]'s layout for the display cutout. */
    fun applyNotchPadding(activity: AppCompatActivity, view: View?) {
        // The flags are set even when no strategy exists, so callers get them on every SDK level.
        NotchUtils.setLayoutFlags(activity)
        strategy?.adjustViewForNotch(activity, view)
    }

    /** Applies the window layout flags without touching any specific view. */
    fun prepareWindow(activity: Activity) {
        NotchUtils.setLayoutFlags(activity)
    }

    /** Enables cutout layout mode. */
    fun enableCutoutLayout(activity: AppCompatActivity) {
        NotchUtils.setLayoutFlags(activity)
        strategy?.allowCutoutLayout(activity)
    }

    companion object {
        /**
         * Built when the companion initializes, which runs the strategy selection above.
         */
        private val INSTANCE: NotchManager = NotchManager()

        @JvmStatic
        fun getInstance(): NotchManager = INSTANCE
    }
}
