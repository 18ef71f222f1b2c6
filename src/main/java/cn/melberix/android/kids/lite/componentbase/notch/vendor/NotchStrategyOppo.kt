/*
 * Handles notches on OPPO devices using a system feature and a system property that describes the
 * notch as two corner points. hasOppoNotch gates the height query and the view adjustment.
 * getOppoNotchRect parses the property into a Rect, swapping axes in landscape. allowCutoutLayout
 * does nothing for this vendor.
 */
package cn.melberix.android.kids.lite.componentbase.notch.vendor

import android.annotation.TargetApi
import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import cn.melberix.android.kids.lite.componentbase.notch.NotchStrategy
import cn.melberix.android.kids.lite.componentbase.util.NotchUtils

@TargetApi(Build.VERSION_CODES.O)
internal class NotchStrategyOppo : NotchStrategy {

    override fun allowCutoutLayout(activity: Activity) {
        // Nothing to do for this strategy
    }

    override fun getNotchHeight(activity: Activity): Int {
        if (!hasOppoNotch(activity)) {
            return 0
        } else {
            // A missing or unparseable property gives 0 even when the feature reports a notch.
            val rect = getOppoNotchRect(activity) ?: return 0
            return if (NotchUtils.isPortrait(activity)) {
                rect.bottom  // Height of the notch in portrait orientation
            } else {
                rect.right // Height of the notch in landscape orientation
            }
        }
    }

    override fun adjustViewForNotch(activity: Activity, view: View?) {
        if (!hasOppoNotch(activity)) {
            return
        }

        val rect = getOppoNotchRect(activity) ?: return
        // Requires a non-null view whose layout params are FrameLayout params, otherwise this
        // throws.
        val layoutParams = view!!.layoutParams as FrameLayout.LayoutParams

        if (NotchUtils.isPortrait(activity)) {
            layoutParams.topMargin = rect.bottom
            view.layoutParams = layoutParams
        } else {
            layoutParams.leftMargin = rect.right
            view.layoutParams = layoutParams
        }
    }

    fun getOppoNotchRect(activity: Activity?): Rect? {
        try {
            val oppoNotchSize = OppoNotchHelper.readOppoNotchProperty()
            if (!TextUtils.isEmpty(oppoNotchSize)) {
                // Expects "x1,y1:x2,y2". For example, "100,0:300,80" gives Rect(100, 0, 300, 80)
                // in portrait, so bottom is 80, and Rect(0, 100, 80, 300) in landscape, so right
                // is 80.
                oppoNotchSize.split(":").toTypedArray().apply {
                    val leftPoint: Array<String> = this[0].split(",").toTypedArray()
                    val rightPoint: Array<String> = this[1].split(",").toTypedArray()
                    // A null activity, a missing part or a non-numeric value throws inside the try
                    // and ends in null.
                    return if (NotchUtils.isPortrait(activity!!)) {
                        Rect(Integer.parseInt(leftPoint[0]), Integer.parseInt(leftPoint[1]), Integer.parseInt(rightPoint[0]), Integer.parseInt(rightPoint[1]))
                    } else {
                        Rect(Integer.parseInt(leftPoint[1]), Integer.parseInt(leftPoint[0]), Integer.parseInt(rightPoint[1]), Integer.parseInt(rightPoint[0]))
                    }
                }
            }
        } catch (ex: Throwable) {
        }
        // Reached for an empty property or after any parse failure.
        return null
    }

    fun hasOppoNotch(activity: Activity): Boolean {
        try {
            return activity.packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")
        } catch (e: Throwable) {
            return false
        }
    }

    companion object OppoNotchHelper {

        private fun readOppoNotchProperty(): String {
            var oppoNotchValue = ""
            try {
                val clazz = Class.forName("android.os.SystemProperties")
                val getMethod = clazz.getMethod("get", String::class.java)
                // Any failure leaves the empty default, which getOppoNotchRect treats as no notch.
                oppoNotchValue = getMethod.invoke(clazz.newInstance(), "ro.oppo.screen.heteromorphism") as String
            } catch (e: Throwable) {
            }
            return oppoNotchValue
        }
    }
}
