/*
 * Hides the status and navigation bars of a window using sticky immersive flags. A visibility
 * listener then re-applies the same flags whenever the system reports that the fullscreen bit has
 * been cleared.
 */
package com.melberix.mengxin.immersive

import android.app.Activity
import android.view.View
import android.view.Window

object ImmersiveHelper {
    /**
     * 从activity调用，传入activity自身，即可实现全屏功能。
     *
     * @param activity activity
     */
    @JvmStatic
    fun enterImmersive(activity: Activity) {
        val window = activity.window
        applyImmersiveFlags(window)
    }

    @JvmStatic
    fun applyImmersiveFlags(window: Window) {
        val flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_FULLSCREEN or
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        val decorView = window.decorView
        decorView.systemUiVisibility = flag
        // The listener captures this exact flag set, so each restore writes back what was first
        // applied.
        decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            restoreImmersiveFlags(decorView, flag, visibility)
        }
    }

    // 系统栏重新显示时恢复全屏标志
    private fun restoreImmersiveFlags(decorView: View, flag: Int, visibility: Int) {
        // A reset happens only when the reported visibility lacks the fullscreen bit. Values that
        // still carry it are left unchanged.
        if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            decorView.systemUiVisibility = flag
        }
    }
}
