package cn.melberix.android.kids.lite.componentbase.util

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

/**
 * Window flags and geometry shared by the notch (display cutout) strategies.
 */
object NotchUtils {

    /** Lets the activity's content lay out under the status bar and the cutout. */
    @JvmStatic
    fun setLayoutFlags(activity: Activity) {
        val decorView = activity.window?.decorView ?: return
        decorView.systemUiVisibility = decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    /** Lets a dialog's or popup's window draw into the cutout area, full screen. */
    @JvmStatic
    fun setupWindow(window: Window?) {
        window ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val params = window.attributes
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = params
        }
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    @JvmStatic
    fun applyWindowFlags(window: Window?) = setupWindow(window)

    @JvmStatic
    fun isPortrait(activity: Activity): Boolean =
        activity.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE

    /**
     * The notch area of the given size, centred on the top edge in portrait or on the left edge in
     * landscape.
     */
    @JvmStatic
    fun buildNotchRect(activity: Activity, notchWidth: Int, notchHeight: Int): Rect {
        val metrics = activity.resources.displayMetrics
        return if (isPortrait(activity)) {
            val left = (metrics.widthPixels - notchWidth) / 2
            Rect(left, 0, left + notchWidth, notchHeight)
        } else {
            val top = (metrics.heightPixels - notchWidth) / 2
            Rect(0, top, notchHeight, top + notchWidth)
        }
    }
}
