/*
 * Tells a listener whether a click landed on the left or right half of the image, using the x
 * position of the touch that finished it.
 */
package cn.melberix.android.kids.lite.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

class TabImageView @JvmOverloads constructor(
    private val mContext: Context,
    set: AttributeSet? = null,
    i: Int = 0
) : AppCompatImageView(mContext,set,i) {
    var mWidth = 0
    var downX: Float = 0f

    interface RegionListener {
        /**
         * @param isLeft 第一个值表示是否点击左侧。为true表示点击左侧
         */
        fun onRegionChanged(isLeft: Boolean)
    }

    var regionListener: RegionListener? = null

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w != oldw || h != oldh) {
            mWidth = w
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null || event.action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event)
        }

        // The x is stored before super handles the up event, which is where the click is
        // triggered, so performClick sees this touch's position.
        downX = event.x
        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean {
        // Compares against an integer half width. For width 101 the split is 50, so x 50.5 counts
        // as right. Before any touch, downX is 0 and reports left.
        regionListener?.onRegionChanged( downX <= mWidth / 2)
        return super.performClick()
    }
}
