package com.melberix.interact_video.interact.views

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * A ConstraintLayout that tells its callback when it is attached to (true) or detached from
 * (false) a window.
 */
class CameraConstraintLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var callback: ((Boolean) -> Unit)? = null

    fun setCallback(callback: (Boolean) -> Unit) {
        this.callback = callback
        if (isAttachedToWindow) callback(true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        callback?.invoke(true)
    }

    override fun onDetachedFromWindow() {
        callback?.invoke(false)
        super.onDetachedFromWindow()
    }
}
