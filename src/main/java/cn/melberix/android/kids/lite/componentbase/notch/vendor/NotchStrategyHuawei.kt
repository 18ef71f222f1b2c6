/*
 * Handles notches on Huawei devices through reflection into Huawei system classes. Each public
 * method first checks hasHuaweiNotch, and does nothing or returns 0 when that is false or the
 * class is missing. getHuaweiNotchRect turns the vendor-reported size into a Rect through
 * NotchUtils. The height query and view adjustment then read that Rect's edges.
 */
package cn.melberix.android.kids.lite.componentbase.notch.vendor

import android.annotation.TargetApi
import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import cn.melberix.android.kids.lite.componentbase.notch.NotchStrategy
import cn.melberix.android.kids.lite.componentbase.util.NotchUtils

@TargetApi(Build.VERSION_CODES.O)
internal class NotchStrategyHuawei : NotchStrategy {

    override fun allowCutoutLayout(activity: Activity) {
        if (!hasHuaweiNotch(activity)) {
            return
        }
        try {
            val window = activity.window
            val layoutParams = window.attributes
            val paramsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx")
            val paramsExConstructor = paramsExCls.getConstructor(WindowManager.LayoutParams::class.java)
            // The wrapper is built around the window's current attributes, so the flag is added to
            // those same params.
            val paramsExObj = paramsExConstructor.newInstance(layoutParams)
            val addHwFlags = paramsExCls.getMethod("addHwFlags", Int::class.javaPrimitiveType)

            addHwFlags.invoke(paramsExObj, FLAG_SHOW_WITHIN_CUTOUT)
            // Relaying out the decor view pushes the changed params to the window manager.
            window.windowManager.updateViewLayout(window.decorView, window.decorView.layoutParams)
        } catch (e: Throwable) {
        }
    }

    override fun getNotchHeight(activity: Activity): Int {
        if (!hasHuaweiNotch(activity)) {
            return 0
        }
        return getHuaweiNotchRect(activity)?.let {
            // Uses the rect's bottom in either orientation.
            it.bottom
        } ?: 0
    }

    override fun adjustViewForNotch(activity: Activity, view: View?) {
        if (!hasHuaweiNotch(activity)) {
            return
        }

        val rect = getHuaweiNotchRect(activity) ?: return

        // Preconditions: the view must be non-null and laid out inside a FrameLayout, otherwise
        // this throws.
        val layoutParams = view!!.layoutParams as FrameLayout.LayoutParams

        // Portrait pushes the view down by the notch's bottom edge; landscape pushes it right by
        // the notch's right edge.
        if (NotchUtils.isPortrait(activity)) {
            layoutParams.topMargin = rect.bottom
            view.layoutParams = layoutParams
        } else {
            layoutParams.leftMargin = rect.right
            view.layoutParams = layoutParams
        }
    }

    fun getHuaweiNotchRect(activity: Activity): Rect? {
        var rect: Rect? = null
        try {
            val clazz: Class<*> = activity.classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val method = clazz.getMethod("getNotchSize")
            // The method is static, so the receiver is ignored; the first two entries are passed
            // on as width and height.
            val size = method.invoke(clazz) as IntArray
            rect = NotchUtils.buildNotchRect(activity, size[0], size[1])
        } catch (e: Throwable) {
        }
        // Null after any failure, including an array shorter than two entries.
        return rect
    }

    fun hasHuaweiNotch(activity: Activity): Boolean {
        try {
            val clazz: Class<*> = activity.classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val method = clazz.getMethod("hasNotchInScreen")
            return method.invoke(clazz) as Boolean
        } catch (e: Throwable) {
            return false
        }
    }

    companion object {
        // Flag passed to LayoutParamsEx.addHwFlags
        private const val FLAG_SHOW_WITHIN_CUTOUT = 0x00010000
    }
}
