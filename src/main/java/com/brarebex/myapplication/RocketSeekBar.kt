/*
 * Draws a horizontal step progress bar: a rounded background track, a thinner progress line from
 * the left edge to the current step, and a dot at each step position. Dots up to the current step
 * use the progress color and later dots use the background color. The view's width comes from the
 * step count through computeWidth, so setProgress may resize the view instead of only redrawing.
 * onSizeChanged then caches the new size, which onDraw uses for all positions. Colors and stroke
 * sizes come from styled attributes in init, with resource fallbacks.
 */
package com.brarebex.myapplication

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Region
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.R.styleable

class RocketSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {
    /**
     * Cached by onSizeChanged; onDraw reads these rather than the view's own size getters, so they
     * stay 0 until the first size change.
     */
    private var width = 0
    private var height = 0
    /**
     * Current step and step count; when max is 1 or less, onDraw draws nothing.
     */
    private var progress = 0
    private var max = 0
    private var bgColor = 0
    private var progressColor: Int = 0
    private var paintWidth = 0
    private var gapWidth = 0
    /**
     * maxWidth caps the width from computeWidth, and unitWidth is the pixel width given to each
     * step.
     */
    private var maxWidth = 0
    private var unitWidth = 0
    private val paint: Paint
    /**
     * Set once in init as paintWidth minus gapWidth, so setPaintWidth and setGapWidth do not
     * change it afterwards.
     */
    private val progressStrokeWidth: Int
    private val defaultWidth: Int
    private val defaultHeight: Int
    /**
     * EXACTLY uses the spec size, AT_MOST uses the smaller of the default and the spec, and
     * UNSPECIFIED uses the default; for example, AT_MOST 200 with a default of 300 gives 200.
     */
    private fun measureDimension(defaultSize: Int, measureSpec: Int): Int {
        var result = defaultSize
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        when (specMode) {
            MeasureSpec.EXACTLY -> result = specSize
            MeasureSpec.AT_MOST -> result = defaultSize.coerceAtMost(specSize)
            MeasureSpec.UNSPECIFIED -> result = defaultSize
            else -> result = 0
        }
        return result
    }

    /**
     * Example: unitWidth 60 and maxSize 5 give 300, unless maxWidth is smaller, in which case
     * maxWidth is returned.
     */
    fun computeWidth(maxSize: Int): Int {
        val temp: Int = maxSize * unitWidth
        return if (temp > maxWidth) maxWidth else temp
    }

    /**
     * layoutParams must be non-null here, because assigning the platform value to a non-null local
     * fails otherwise. Reassigning the params requests a new layout, and onSizeChanged then
     * records the new width.
     */
    fun setProgress(progress: Int, maxSize: Int) {
        this.progress = progress
        max = maxSize
        val temp: Int = computeWidth(maxSize)
        if (temp != width) {
            val param: ViewGroup.LayoutParams = layoutParams
            param.width = temp
            layoutParams = param
        } else {
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // With zero or one step there is no gap between positions to draw.
        if (max <= 1) {
            return
        }
        paint.strokeWidth = paintWidth.toFloat()
        paint.color = bgColor
        // ushr 1 halves these non-negative sizes.
        val midY: Float = (height ushr 1).toFloat()
        val offset: Float = (paintWidth ushr 1).toFloat()
        val hollowOffset: Float = (gapWidth ushr 1).toFloat()
        // Both ends are inset by half the stroke, so the round caps stay inside the view.
        canvas.drawLine(offset, midY, width - offset, midY, paint)
        if (progress > 0 && max >= progress) {
            // Example: progress 2, max 5 and width 300 give endX 120, the x of the second dot.
            val endX: Float = progress * width * 1.0f / max
            paint.color = progressColor
            paint.strokeWidth = progressStrokeWidth.toFloat()
            canvas.drawLine(offset, midY, endX - offset, midY, paint)
        }
        paint.color = progressColor
        if (1 <= progress) {
            // Dot i sits at i * width / max. The dot at i == max is skipped. The radius is midY -
            // gapWidth * 2 / 3; for example, height 20 and gap 4 give 10 - 2.67 = 7.33.
            for (i in 1..progress) {
                if (i != max) {
                    canvas.drawCircle(width * i * 1.0f / max, midY, midY - gapWidth * 2 / 3f, paint)
                }
            }
        }
        // Removes a band of track height from just past the current dot to the right end, so dots
        // drawn after this only show outside that band. API 28 and later use clipOutRect, and
        // older versions use an XOR clip.
        if (Build.VERSION.SDK_INT >= 28) {
            canvas.clipOutRect(progress * width * 1.0f / max + (midY - hollowOffset), midY - offset, width - offset, midY + offset)
        } else {
            canvas.clipRect(midY - hollowOffset + progress * width * 1.0f / max, midY - offset, width - offset, midY + offset, Region.Op.XOR)
        }
        paint.color = bgColor
        // Steps progress + 1 through max - 1 get background-colored dots; the last position never
        // gets a dot.
        if (progress + 1 < max) {
            for (i in progress + 1 until max) {
                canvas.drawCircle(width * i * 1.0f / max, midY, midY - gapWidth * 2 / 3f, paint)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val finalWidth: Int = measureDimension(defaultWidth, widthMeasureSpec)
        val finalHeight: Int = measureDimension(defaultHeight, heightMeasureSpec)
        setMeasuredDimension(finalWidth, finalHeight)
    }

    /**
     * Only updates the cached size when it actually changed.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (oldw != w || oldh != h) {
            width = w
            height = h
        }
    }

    /**
     * Takes a color resource id and resolves it at once. Nothing is invalidated, so the change
     * shows on the next draw.
     */
    fun setProgressColor(@ColorRes color: Int) {
        progressColor = ContextCompat.getColor(context, color)
    }

    /**
     * Affects dot radius and clipping on the next draw, but not progressStrokeWidth.
     */
    fun setGapWidth(gap: Int) {
        gapWidth = gap
    }

    fun setPaintWidth(paintWidth: Int) {
        this.paintWidth = paintWidth
    }

    fun setBgColor(@ColorRes color: Int) {
        bgColor = ContextCompat.getColor(context, color)
    }

    /**
     * Attributes are read by index with dimension and color fallbacks. The array is recycled
     * before paint is set up.
     */
    init {
        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, styleable.RocketSeekBar)
        bgColor = typedArray.getColor(
            0,
            ContextCompat.getColor(context, R.color.black_trans_8)
        )
        progressColor = typedArray.getColor(
            5,
            ContextCompat.getColor(context, R.color._FFB858)
        )
        paintWidth = typedArray.getDimensionPixelSize(
            1,
            resources.getDimension(R.dimen.dp_10).toInt()
        )
        gapWidth = typedArray.getDimensionPixelSize(
            2,
            resources.getDimension(R.dimen.dp_4).toInt()
        )
        // The fallback is the sum of two dimension resources.
        maxWidth = typedArray.getDimensionPixelSize(
            3,
            resources.getDimension(R.dimen.dp_400).toInt() + resources.getDimension(R.dimen.dp_40).toInt()
        )
        unitWidth = typedArray.getDimensionPixelSize(
            4,
            resources.getDimension(R.dimen.dp_60).toInt()
        )
        typedArray.recycle()
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.FILL
        paint.strokeCap = Paint.Cap.ROUND
        paint.isDither = true
        // Progress line is thinner than the track by gapWidth, leaving a margin of background
        // track around it.
        progressStrokeWidth = paintWidth - gapWidth
        paint.strokeWidth = paintWidth.toFloat()
        defaultWidth = resources.getDimension(R.dimen.dp_285).toInt()
        defaultHeight = resources.getDimension(R.dimen.dp_20).toInt()
    }
}
