/*
 * A ViewPager whose finger swiping is switched on or off by a boolean XML attribute, off by
 * default.
 */
package cn.melberix.android.kids.lite.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import cn.melberix.android.kids.lite.R

class ScrollViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    private var swipeEnabled = false

    init {
        context.obtainStyledAttributes(attrs, R.styleable.ScrollViewPager).apply {
            swipeEnabled = getBoolean(0, false)
            recycle()
        }
    }

    /**
     * When swiping is off, both touch methods return false without calling ViewPager, so drags
     * reach other views and pages change only when code selects them.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return swipeEnabled && super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return swipeEnabled && super.onTouchEvent(event)
    }
}
