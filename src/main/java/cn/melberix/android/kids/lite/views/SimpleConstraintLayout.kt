/*
 * Gives one optional TouchCallback, which a Kotlin lambda can supply, the first look at every
 * touch event before ConstraintLayout's normal dispatch to its children.
 */
package cn.melberix.android.kids.lite.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * 触摸事件先交给回调处理，回调消费后不再向下分发
 *
 */
class SimpleConstraintLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    var onTouchCallback: TouchCallback? = null

    /**
     * Returning true for ACTION_DOWN hides the whole gesture from the children. When the callback
     * returns false or is unset, the event goes through the normal dispatch and the result of that
     * dispatch is returned.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (onTouchCallback != null) {
            if (onTouchCallback!!.onTouch(ev)) {
                return true
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    fun interface TouchCallback {
        fun onTouch(motionEvent: MotionEvent?): Boolean
    }
}
