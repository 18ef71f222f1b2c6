/*
 * Builds a plain Dialog around one coloured TextView and schedules its closing on the main thread.
 * onDismiss runs through the dismiss listener, so it fires whether the timer or the user closes
 * the dialog.
 */
package com.melberix.interact_video.util

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.TextView
import com.melberix.interact_video.R
import com.melberix.interact_video.interact.InteractConfigValidator

/**
 * The short right / wrong feedback shown after an answer. It closes itself after a moment and
 * then runs the callback.
 */
object InteractDialogs {
    /**
     * The dialog stays on screen 1.2 seconds before the timer closes it.
     */
    private const val SHOW_MILLIS = 1200L

    @JvmStatic
    fun show(context: Context, success: Boolean, helper: InteractConfigValidator?, onDismiss: () -> Unit) {
        val dialog = Dialog(context)
        val text = TextView(context).apply {
            setText(if (success) R.string.interact_answer_right else R.string.interact_answer_wrong)
            setTextColor(Color.WHITE)
            textSize = 24f
            gravity = Gravity.CENTER
            setPadding(48, 32, 48, 32)
            setBackgroundColor(if (success) Color.parseColor("#CC2E7D32") else Color.parseColor("#CCC62828"))
        }
        dialog.setContentView(text)
        // A transparent window background leaves only the text's coloured box visible.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setOnDismissListener { onDismiss() }
        dialog.show()
        Handler(Looper.getMainLooper()).postDelayed({
            // The check leaves a dialog the user has already closed alone.
            if (dialog.isShowing) dialog.dismiss()
        }, SHOW_MILLIS)
    }
}
