/*
 * Draws five white bars, the newest level on the left. Each new level shifts the older ones one
 * place right, and setHasOver hides every bar until the next level arrives.
 */
package com.melberix.interact_video.record.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Bars that follow the microphone level while recording.
 */
class WaveView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val levels = IntArray(5)
    private var hasOver = false

    fun setHasOver(over: Boolean) {
        hasOver = over
        // Clearing the levels makes the bars restart from their minimum height when updates
        // resume.
        if (over) levels.fill(0)
        invalidate()
    }

    /** amplitude 0..100 */
    fun updateAmplitude(amplitude: Int) {
        System.arraycopy(levels, 0, levels, 1, levels.size - 1)
        levels[0] = amplitude.coerceIn(0, 100)
        hasOver = false
        // postInvalidate, unlike invalidate above, may be called off the UI thread.
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (hasOver) return
        val barWidth = width / (levels.size * 2f)
        levels.forEachIndexed { i, level ->
            val h = height * (0.1f + 0.9f * level / 100f)
            // Each bar is centred in a slot two bar widths wide: with width 100 the bars are 10
            // wide, bar 0 spans 5 to 15 and bar 4 spans 85 to 95.
            val left = i * 2 * barWidth + barWidth / 2
            canvas.drawRect(left, (height - h) / 2, left + barWidth, (height + h) / 2, paint)
        }
    }
}
