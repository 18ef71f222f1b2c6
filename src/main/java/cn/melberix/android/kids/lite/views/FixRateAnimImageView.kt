/*
 * An image view that replays its drawable's frame animation once every 5 seconds, starting 100 ms
 * after construction. A java.util.Timer fires on its own thread and posts each start to the view's
 * thread. startFrameAnimation plays one pass and schedules a stop after the summed frame
 * durations. Detaching cancels the timer and sets a flag. Attaching again then builds a fresh
 * Timer, because a cancelled Timer cannot be rescheduled.
 */
package cn.melberix.android.kids.lite.views

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import java.util.Timer
import java.util.TimerTask

class FixRateAnimImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : androidx.appcompat.widget.AppCompatImageView(context, attrs, defStyleAttr) {
    private var animation: AnimationDrawable? = null
    private var timer = Timer()
    private var timerCancelled = false
    init {
        timer.scheduleAtFixedRate(object: TimerTask() {
            override fun run() {
                // TimerTask.run executes on the timer's background thread, so the view work is
                // posted to the UI thread.
                post {
                    startFrameAnimation()
                }
            }
        }, 100, 5000)
    }

    fun startFrameAnimation() {
        // If the current image is not an AnimationDrawable, this gives null and the method does
        // nothing.
        animation = drawable as? AnimationDrawable
        animation?.run {
            start()
            var duration = 0L
            // For example, 10 frames of 50 ms each give a 500 ms pass before stop runs.
            for (i in 0 until numberOfFrames) {
                duration += getDuration(i).toLong()
            }
            // 播放完一轮后停止，等待下一次定时触发
            postDelayed({
                stop()
            }, duration)
        }
    }

    fun stopAnimation(){
        animation?.stop()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The timer is rebuilt only after a detach; the first attach keeps the timer created in
        // init.
        if (timerCancelled) {
            timerCancelled = false
            timer = Timer()
            timer.scheduleAtFixedRate(object: TimerTask() {
                override fun run() {
                    post {
                        startFrameAnimation()
                    }
                }
            }, 100, 5000)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animation?.stop()
        timer.cancel()
        timerCancelled = true
    }

    override fun setImageResource(resId: Int) {
        // The old drawable's animation is stopped before the swap. The new image then starts at
        // once instead of waiting for the next tick.
        stopAnimation()
        super.setImageResource(resId)
        startFrameAnimation()
    }
}
