/*
 * Handles notches on MIUI devices using a system property and framework dimension resources.
 * hasNotch reads the property and gates each public method. getNotchRect builds a Rect from the
 * notch width and height dimensions through NotchUtils, and the height query and view adjustment
 * read its edges. allowCutoutLayout adds extra window flags by reflection.
 */
package cn.melberix.android.kids.lite.componentbase.notch.vendor

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
import android.view.Window
import android.widget.FrameLayout
import cn.melberix.android.kids.lite.componentbase.notch.NotchStrategy
import cn.melberix.android.kids.lite.componentbase.util.NotchUtils

@TargetApi(Build.VERSION_CODES.O)
internal class NotchStrategyMiui : NotchStrategy {

    override fun getNotchHeight(activity: Activity): Int {
        if (!hasNotch(activity)) {
            return 0
        } else {
            val notchRect = getNotchRect(activity)
            return if (NotchUtils.isPortrait(activity)) {
                notchRect.bottom // Height of the notch in portrait orientation
            } else {
                notchRect.right // Height of the notch in landscape orientation
            }
        }
    }

    override fun adjustViewForNotch(activity: Activity, view: View?) {
        if (!hasNotch(activity)) {
            return
        }

        val rect = getNotchRect(activity) ?: return

        // Same preconditions as the other vendors: a non-null view laid out inside a FrameLayout.
        val layoutParams = view!!.layoutParams as FrameLayout.LayoutParams
        // Unlike the height query, the margin uses the rect's bottom in both orientations.
        layoutParams.topMargin = rect.bottom
        view.layoutParams = layoutParams
    }

    override fun allowCutoutLayout(activity: Activity) {
        if (!hasNotch(activity)) {
            return
        }
        try {
            val clazz = Window::class.java
            // addExtraFlags is looked up by reflection; if the lookup or call fails, the exception
            // is swallowed and nothing changes.
            val method = clazz.getMethod("addExtraFlags", Int::class.javaPrimitiveType)
            method.invoke(activity.window, flagsNotchCompat)
        } catch (e: Exception) {
        }
    }

    fun getNotchRect(activity: Activity): Rect {
        val notchWidth = MiuiNotchHelper.getNotchWidthDimen(activity)
        val notchHeight = MiuiNotchHelper.getNotchHeightDimen(activity)
        return NotchUtils.buildNotchRect(activity, notchWidth, notchHeight)
    }

    fun hasNotch(activity: Activity): Boolean = MiuiNotchHelper.readMiuiNotchProperty()

    companion object MiuiNotchHelper {

        // Combination of the three layout-related system UI flags that is passed to addExtraFlags.
        private const val flagsNotchCompat = (SYSTEM_UI_FLAG_LAYOUT_STABLE or SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)

        fun getNotchHeightDimen(context: Context): Int {
            // getIdentifier returns 0 when the resource does not exist, so a missing dimension
            // gives a size of 0 rather than throwing.
            val identifier: Int = context.resources.getIdentifier("notch_height", "dimen", "android")
            return if (identifier > 0) context.resources.getDimensionPixelSize(identifier) else 0
        }

        fun getNotchWidthDimen(context: Context): Int {
            val identifier: Int = context.resources.getIdentifier("notch_width", "dimen", "android")
            return if (identifier > 0) context.resources.getDimensionPixelSize(identifier) else 0
        }

        private fun readMiuiNotchProperty(): Boolean {
            try {
                val systemPropertyCls = Class.forName("android.os.SystemProperties")
                val systemPropertyGetIntMtd = systemPropertyCls.getMethod("getInt", String::class.java, Int::class.javaPrimitiveType)

                // The method is static, so the receiver is null; an unset property yields the
                // default 0, so only a value of exactly 1 counts as a notch.
                return systemPropertyGetIntMtd.invoke(null, "ro.miui.notch", 0) as Int == 1
            } catch (e: Throwable) {
                // Any reflection failure is treated as no notch.
                return false
            }
        }
    }
}
