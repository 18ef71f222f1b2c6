/*
 * Keeps one full-screen FrameLayout per Activity over that activity's content view and tints it on
 * demand. addOverlay must run first for an activity, since setOverlayVisible only recolors a layer
 * already in the map and removeOverlay only forgets it. All state lives in the map of one shared
 * instance reached through getInstance.
 */
package cn.melberix.android.kids.lite.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

class ActivityOverlayManager {

    /**
     * Recomputed on every read; an alpha of 25 out of 255 gives a tint at roughly 10% opacity.
     */
    private val overlayColor: Int
        get() = Color.argb(25, 222, 173, 39)

    /**
     * Keyed by the Activity object itself, so each screen instance gets its own layer until
     * removeOverlay is called.
     */
    private val overlayMap : HashMap<Activity,FrameLayout> by lazy {
        HashMap<Activity,FrameLayout>()
    }

    /**
     * Drops only the map entry, so later setOverlayVisible calls for this activity do nothing.
     */
    fun removeOverlay(activity: Activity) {
        overlayMap.remove(activity)
    }

    fun addOverlay(activity: Activity){
        val root = activity.findViewById<ViewGroup>(android.R.id.content)
        if (overlayMap[activity] == null) {
            overlayMap[activity] = FrameLayout(activity.applicationContext)
        }
        val overlay = overlayMap[activity]
        if (overlay != null) {
            // Each call resets the layer to transparent, which clears any tint shown before.
            overlay.setBackgroundColor(Color.TRANSPARENT)

            val layoutParams = WindowManager.LayoutParams().apply {
                flags = (
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        )
                type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
            }
            // ViewGroup.addView throws when the child already has a parent, so a repeated
            // addOverlay for the same activity skips attaching.
            if (overlay.parent == null) {
                root.addView(overlay, layoutParams)
            }
        }

    }


    fun setOverlayVisible(activity: Activity, overlayVisible: Boolean) {
            if(overlayVisible) {
                overlayMap[activity]?.setBackgroundColor(overlayColor)
            }else{
                overlayMap[activity]?.setBackgroundColor(
                    Color.TRANSPARENT
                )
            }
        // Does nothing when addOverlay has not run for this activity.
        overlayMap[activity]?.requestLayout()
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: ActivityOverlayManager? = null

        /**
         * Creates the instance on first use and returns the same object afterwards, so the
         * non-null assertion in getInstance holds.
         */
        private fun ensureInstance(): ActivityOverlayManager? {
            if (null == instance) {
                instance = ActivityOverlayManager()
            }
            return instance
        }

        @JvmStatic
        fun getInstance(): ActivityOverlayManager {
            return ensureInstance()!!
        }
    }
}
