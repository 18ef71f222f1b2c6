/*
 * Lays out a dialog's window in one call: outside-touch cancelling, a transparent background, a
 * width from a dimension resource, wrap-content height, centre gravity and optional dimming.
 */
package com.melberix.interact_video.common.util

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.WindowManager
import androidx.annotation.DimenRes

/**
 * Sizes and places a dialog's window: the given width, centred, optionally cancelable by an
 * outside touch and with a dimmed background.
 */
object DialogLayoutUtil {
    @JvmStatic
    fun setupDialogWindow(dialog: Dialog, context: Context, cancelOnOutside: Boolean, dimBackground: Boolean, @DimenRes widthRes: Int) {
        dialog.setCanceledOnTouchOutside(cancelOnOutside)
        // With no window, only the outside-touch setting is applied and the method returns.
        val window = dialog.window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val params = window.attributes
        params.width = context.resources.getDimensionPixelSize(widthRes)
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.CENTER
        if (dimBackground) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            params.dimAmount = 0.5f
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        // Assigning the attributes back is what applies the edited width, gravity and dim amount
        // to the window.
        window.attributes = params
    }
}
