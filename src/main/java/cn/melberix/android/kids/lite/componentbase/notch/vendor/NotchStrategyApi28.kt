/*
 * Handles display cutouts through the window's cutout mode on Android P and above, and caches a
 * measured notch height in the "notch" SharedPreferences. setupInsetListener must run first for
 * getNotchHeight to return anything but the default 0. Its listener measures each cutout the decor
 * view receives and keeps the largest values in companion fields shared by all instances. It then
 * writes the top value to the "notch_height" key that getNotchHeight reads back.
 */
package cn.melberix.android.kids.lite.componentbase.notch.vendor

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.view.DisplayCutout
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER
import android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
import cn.melberix.android.kids.lite.componentbase.notch.NotchStrategy
import cn.melberix.android.kids.lite.componentbase.util.NotchUtils
import kotlin.math.abs

@TargetApi(Build.VERSION_CODES.P)
internal class NotchStrategyApi28 : NotchStrategy {

    override fun getNotchHeight(activity: Activity): Int {
        activity.window.attributes.let {
            // Mode NEVER keeps content out of the cutout, so no notch height applies;
            // adjustViewForNotch sets this mode, and after that call this returns 0.
            if (it.layoutInDisplayCutoutMode == LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER) {
                return 0
            } else {
                return activity.getSharedPreferences("notch", Context.MODE_PRIVATE).getInt("notch_height", 0)
            }
        }
    }

    override fun adjustViewForNotch(activity: Activity, view: View?) {
        activity.window.let {
            // Reassigning the attributes is what makes the window apply the changed mode.
            it.attributes = it.attributes.apply {
                // The view argument is not used; the whole window is kept out of the cutout
                // instead.
                layoutInDisplayCutoutMode = LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER
            }
        }
    }

    override fun allowCutoutLayout(activity: Activity) {
        activity.window.let {
            it.attributes = it.attributes.apply {
                layoutInDisplayCutoutMode = LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
    }

    fun setupInsetListener(activity: Activity) {
        activity.window.let {
            it.attributes = it.attributes.apply {
                layoutInDisplayCutoutMode = LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
        // Replaces any listener already set on the decor view.
        activity.window.decorView.setOnApplyWindowInsetsListener { view, insets ->
            onWindowInsetsApplied(activity, view, insets)
        }
    }

    private fun onWindowInsetsApplied(activity: Activity, view: View, insets: WindowInsets): WindowInsets {
        val displayCutout: DisplayCutout? = insets.displayCutout
        displayCutout?.let {
            val right = it.safeInsetRight
            val top = it.safeInsetTop
            val left = it.safeInsetLeft
            val bottom = it.safeInsetBottom
            if (NotchUtils.isPortrait(activity)) {
                // For example, safeInsetTop 80 and safeInsetBottom 0 give 80; only larger values
                // replace the stored maximum, so it never shrinks.
                val result = abs(top - bottom)
                if (result > maxTopNotch) {
                    maxTopNotch = result
                }
            } else {
                val result = abs(left - right)
                if (result > maxSideNotch) {
                    maxSideNotch = result
                }
            }
        }

        val preference: SharedPreferences = activity.getSharedPreferences("notch", Context.MODE_PRIVATE)
        val edit: SharedPreferences.Editor = preference.edit()
        // Only the portrait maximum is written, and it is written on every dispatch, including
        // dispatches without a cutout.
        edit.putInt("notch_height", maxTopNotch)
        edit.apply()
        // The decor view applies the insets itself and returns what remains for child views.
        return view.onApplyWindowInsets(insets)
    }

    companion object {
        /**
         * Companion state lives as long as the process and is shared by every instance.
         */
        private var maxTopNotch = 0
        private var maxSideNotch = 0
    }
}
