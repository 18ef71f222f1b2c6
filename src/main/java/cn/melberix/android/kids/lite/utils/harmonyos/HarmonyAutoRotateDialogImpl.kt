/*
 * Shows a dialog asking the user to turn on auto-rotate. Cancel only closes it; confirm closes it
 * and opens the display settings, falling back to the main settings screen when the display
 * settings cannot be started.
 */
package cn.melberix.android.kids.lite.utils.harmonyos

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.provider.Settings
import android.view.View
import cn.melberix.android.kids.b2c.R

/**
 * Asks the user to turn on the system's auto-rotate; "go to settings" opens the display settings.
 */
class HarmonyAutoRotateDialogImpl(val activity: Activity) {

    fun show() {
        // Nothing is shown for an activity that is already finishing or destroyed.
        if (activity.isFinishing || activity.isDestroyed) return
        val dialog = Dialog(activity)
        dialog.setContentView(R.layout.dialog_harmony_auto_rotate)
        dialog.setCanceledOnTouchOutside(false)
        dialog.findViewById<View>(R.id.tv_cancel).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<View>(R.id.tv_confirm).setOnClickListener {
            dialog.dismiss()
            try {
                activity.startActivity(Intent(Settings.ACTION_DISPLAY_SETTINGS))
            } catch (e: Exception) {
                activity.startActivity(Intent(Settings.ACTION_SETTINGS))
            }
        }
        dialog.show()
    }
}
