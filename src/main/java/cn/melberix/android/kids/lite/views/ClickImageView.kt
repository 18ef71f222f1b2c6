/*
 * An image view that grows to 1.14 times its size and plays the click_ui_audio sound when pressed
 * while enabled. The scaleWhenSelected flag is read once from XML. When it is set, the 1.14 scale
 * also marks the selected state. Both onTouchEvent and setSelected write scaleX and scaleY, so a
 * release keeps a selected view enlarged instead of returning it to 1.0.
 */
package cn.melberix.android.kids.lite.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import cn.melberix.android.kids.lite.R
import cn.melberix.android.kids.lite.audio.SoundPoolManager

/**
 * 带按压操作的 [AppCompatImageView].
 */
class ClickImageView(context: Context, attrs: AttributeSet?) :
    AppCompatImageView(context, attrs) {

    /**
     * Comes from the first attribute of the ClickImageView styleable. It is false when the
     * attribute is absent, and then pressing only scales the view for the length of the touch.
     */
    private val scaleWhenSelected: Boolean

    init {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.ClickImageView)
        scaleWhenSelected = attributes.getBoolean(0, false)
        // The typed array goes back to the pool once the value is copied out, so it must not be
        // read after this.
        attributes.recycle()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A disabled view gets no sound and no scale change, but the event still reaches the
        // superclass below.
        if (isEnabled) {
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    SoundPoolManager.getInstanceLazy().playWithVolume(cn.melberix.android.kids.b2c.R.raw.click_ui_audio, 1F)
                    scaleX = 1.14F
                    scaleY = 1.14F
                }
                // Release and cancel both restore the resting scale, so dragging a finger out of
                // the view never leaves it enlarged.
                MotionEvent.ACTION_UP,  // 在按键范围内松手
                MotionEvent.ACTION_CANCEL -> { // 不在按键范围内松手或被中断
                    //如果scaleWhenSelected为true是选中状态，需要将视图设置成点击之后的状态
                    if (scaleWhenSelected && isSelected){
                        scaleX = 1.14F
                        scaleY = 1.14F
                    }else{
                        scaleX = 1.0F
                        scaleY = 1.0F
                    }
                }
            }
        }
        // Always delegates, so the base view's click handling still runs and decides the return
        // value.
        return super.onTouchEvent(event)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // Without the flag, selection leaves the scale alone and only the touch cycle changes it.
        if (scaleWhenSelected) {
            if (selected) {
                scaleX = 1.14F
                scaleY = 1.14F
            } else {
                scaleX = 1.0F
                scaleY = 1.0F
            }
        }
    }


}
