package cn.melberix.android.kids.lite.componentbase.notch

import android.app.Activity
import android.view.View

/**
 * There is one implementation per platform or vendor, and NotchManager uses at most one per
 * process.
 */
internal interface NotchStrategy {
    /**
     * Returns the height of the display notch on the device screen, in pixels.
     *
     * If the device does not have a notch, the method returns 0.
     */
    fun getNotchHeight(activity: Activity): Int

    /**
     * Adjusts the layout of the given view for the presence of a notch on the device screen.
     */
    fun adjustViewForNotch(activity: Activity, view: View?)

    /**
     * Sets a flag to the window which gives permission to draw the view on the display cutout area.
     */
    fun allowCutoutLayout(activity: Activity)
}
