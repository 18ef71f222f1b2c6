/*
 * Draws a loading ring on a translucent surface placed above the window: a track with a 90° arc
 * that turns once every 1.2 s. One runnable draws a frame and reposts itself every 16 ms while
 * loading is on or a finish callback is pending. finishLoading widens the arc to a full ring over
 * 300 ms, then runs the callback once, and the loop stops.
 */
package cn.melberix.android.kids.lite.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.RectF
import android.os.SystemClock
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView

/**
 * Loading ring drawn on its own surface: an arc turns while loading, and on finish it closes into
 * a full ring before the finish callback runs.
 */
class CircleBeaverSurfaceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SurfaceView(context, attrs, defStyleAttr), SurfaceHolder.Callback {

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.parseColor("#FFE0B2")
    }
    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = Color.parseColor("#FF8F00")
    }
    private val bounds = RectF()
    /**
     * Set only between surfaceCreated and surfaceDestroyed. Frames run while it is false skip
     * drawing, but they still advance the finish and run the callback.
     */
    private var surfaceReady = false
    private var loading = false
    private var finishStart = 0L
    private var onFinished: (() -> Unit)? = null

    private val frame = object : Runnable {
        override fun run() {
            drawFrame()
            if (loading || onFinished != null) postDelayed(this, FRAME_MS)
        }
    }

    init {
        setZOrderOnTop(true)
        holder.setFormat(PixelFormat.TRANSLUCENT)
        holder.addCallback(this)
    }

    fun startLoading() {
        loading = true
        onFinished = null
        removeCallbacks(frame)
        post(frame)
    }

    fun finishLoading(callback: () -> Unit) {
        loading = false
        finishStart = SystemClock.uptimeMillis()
        onFinished = callback
        removeCallbacks(frame)
        post(frame)
    }

    private fun drawFrame() {
        val now = SystemClock.uptimeMillis()
        val finishing = !loading && onFinished != null
        // Fraction of the finish animation elapsed, capped at 1. For example, 150 ms after
        // finishLoading it is 0.5, which widens the arc to 90 + 270 × 0.5 = 225°.
        val progress = if (finishing) ((now - finishStart).toFloat() / FINISH_MS).coerceAtMost(1f) else 0f
        if (surfaceReady) {
            val canvas: Canvas? = holder.lockCanvas()
            if (canvas != null) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                // A 200 × 200 view gives a 20 px stroke and an oval from 20 to 180 on each axis.
                val stroke = width.coerceAtMost(height) / 10f
                trackPaint.strokeWidth = stroke
                arcPaint.strokeWidth = stroke
                bounds.set(stroke, stroke, width - stroke, height - stroke)
                canvas.drawOval(bounds, trackPaint)
                // The start angle follows the clock, not a frame count: 300 ms into a 1200 ms
                // turn, the arc is drawn from 90°.
                val start = (now % TURN_MS) * 360f / TURN_MS
                canvas.drawArc(bounds, start, ARC_SWEEP + (360f - ARC_SWEEP) * progress, false, arcPaint)
                holder.unlockCanvasAndPost(canvas)
            }
        }
        if (finishing && progress >= 1f) {
            val callback = onFinished
            // Cleared before invoking, so the callback runs once and may itself call startLoading
            // or finishLoading without its new state being overwritten afterwards.
            onFinished = null
            callback?.invoke()
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceReady = true
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        if (!loading && onFinished == null) return
        drawFrame()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceReady = false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        loading = false
        // A pending finish callback is dropped here and never runs.
        onFinished = null
        removeCallbacks(frame)
    }

    companion object {
        private const val FRAME_MS = 16L
        private const val TURN_MS = 1200L
        private const val FINISH_MS = 300L
        private const val ARC_SWEEP = 90f
    }
}
