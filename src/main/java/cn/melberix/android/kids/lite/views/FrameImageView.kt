/*
 * Plays a frame-by-frame animation in an image view by swapping drawable resources on a
 * main-looper Handler. setData reads an array resource of drawable IDs, records the last index and
 * calls start. Each showFrame sets one image and posts the next index, so frames advance through a
 * chain of single delayed posts rather than a repeating timer. Every start first clears the
 * handler, so a restart never runs two chains at once. stop, detaching or becoming GONE ends the
 * chain.
 */
package cn.melberix.android.kids.lite.views

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

class FrameImageView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr) {
    // stop removes every callback and message on this handler, including any posted from outside
    // through this public field.
    @SuppressLint("HandlerLeak")
    var mHandler = Handler(Looper.getMainLooper())

    // Index of the final frame; this is -1 after an empty array.
    private var lastIndex = 0
    private var frameRunnable: Runnable? = null
    private var frameIds: IntArray? = null
    private var frameDuration: Long = 35

    // index -1 marks the first frame, which is shown without delay
    private fun scheduleFrame(index: Int) {
        frameRunnable = Runnable { showFrame(index) }

        frameRunnable?.let {
            val delay = if (index == -1) 0L else frameDuration
            mHandler.postDelayed(it, delay)
        }
    }

    private fun showFrame(index: Int) {
        try {
            setImageResource(
                frameIds!![if (index == -1) 0 else index]
            )
            // With four frames (lastIndex 3), -1 shows frame 0 at once and queues 1 by way of
            // index+2. Then 1, 2 and 3 follow, and 3 queues 0, so frame 0 is not shown twice at
            // the start.
            if (index >= lastIndex) {
                scheduleFrame(0)
            } else {
                scheduleFrame(if (index == -1) index+2 else index+1)
            }
        } catch (e: Exception) {
            // If a frame fails to load, that index is skipped and the next one is queued.
            // Without any frames nothing is queued.
            val ids = frameIds?.takeIf { it.isNotEmpty() } ?: return
            // This also catches a call before setData, where frameIds is null and the !! throws,
            // so nothing is scheduled.
            scheduleFrame(if (index >= ids.size - 1) 0 else index+1)
        }
    }

    fun start() {
        startWithDuration(35)
    }

    fun startWithDuration(duration: Long) {
        frameDuration = duration
        stop()
        scheduleFrame(-1)
    }

    fun stop() {
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stop()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Only GONE stops the frames; becoming VISIBLE again does not restart them, so start must
        // be called again.
        if (visibility == GONE) {
            stop()
        }
    }

    fun setData(res: Int) {
        try {
            val ta = context.resources.obtainTypedArray(res)
            // Entries that are not resources read as 0 through the getResourceId default.
            lastIndex = ta.length() - 1
            frameIds = IntArray(ta.length())
            frameIds?.let {
                for (i in it.indices) {
                    it[i] = ta.getResourceId(i, 0)
                }
            }
            ta.recycle()
            start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
