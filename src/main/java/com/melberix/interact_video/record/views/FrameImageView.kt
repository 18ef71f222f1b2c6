/*
 * Plays a looping frame animation from an array resource of drawable ids. setData loads the ids
 * and calls start, which cancels pending posts and chains one Runnable per frame on mHandler; each
 * Runnable shows a frame and posts the next after frameDelay. From the last frame the chain wraps
 * to the first and keeps going until stop clears the handler, which also happens on detach or when
 * the view becomes GONE (not merely INVISIBLE).
 */
package com.melberix.interact_video.record.views

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

class FrameImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var frameResIds: IntArray? = null
    /**
     * Index of the final frame; it is -1 for an empty array, in which case the first showFrame
     * throws and the chain ends.
     */
    private var lastFrameIndex: Int = 0

    @SuppressLint("HandlerLeak")
    var mHandler = Handler(Looper.myLooper())

    private var frameRunnable: Runnable? = null
    private var frameDelay: Long = 35

    private fun startRunnable(index: Int) {
        frameRunnable = Runnable { showFrame(index) }
        mHandler.postDelayed(frameRunnable, if (index == -1) 0 else frameDelay)
    }

    /**
     * Index -1 marks the first call after start: it shows frame 0 at once and schedules index 1
     * (-1 + 2), so frame 0 is not shown twice.
     */
    private fun showFrame(index: Int) {
        try {
            setImageResource(frameResIds!![if (index == -1) 0 else index])
            if (index >= lastFrameIndex) {
                startRunnable(0)
            } else {
                startRunnable(if (index == -1) index + 2 else index + 1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // A frame that fails to load is skipped and the next index scheduled, but a failure at
            // the last index ends the loop instead of wrapping.
            if (index < lastFrameIndex) {
                startRunnable(index + 1)
            }
        }
    }

    fun start() {
        startWithDelay(35)
    }

    fun startWithDelay(delay: Long) {
        frameDelay = delay
        // Clearing pending posts first keeps a restart from running two frame chains side by side.
        stop()
        startRunnable(-1)
    }

    fun stop() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null)
        }
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stop()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.GONE) {
            stop()
        }
    }

    fun setData(frameArrId: Int) {
        try {
            val obtainTypedArray = context.resources.obtainTypedArray(frameArrId)
            lastFrameIndex = obtainTypedArray.length() - 1
            frameResIds = IntArray(obtainTypedArray.length())
            for (i in 0..(obtainTypedArray.length()-1)) {
                frameResIds!![i] = obtainTypedArray.getResourceId(i, 0)
            }
            obtainTypedArray.recycle()
            start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
