/*
 * Draws a tinted overlay with transparent holes cut at each visible target rectangle, and places
 * child views at fixed rectangles. The overlay is painted into an offscreen bitmap sized to the
 * real display, the holes are cleared with a CLEAR-mode paint, and the bitmap is drawn in onDraw,
 * before dispatchDraw paints the children on top. onMeasure turns height changes into a pending
 * delta, which onDraw applies by shifting the target rectangles. The bitmap is recycled when the
 * view leaves the window.
 */
package com.melberix.interact_video.floatview.component

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.ViewGroup
import android.view.WindowManager
import com.melberix.interact_video.floatview.bean.FloatViewInfo
import com.melberix.interact_video.floatview.bean.TargetConfigInfo

@SuppressLint("ViewConstructor")
class FloatViewGroup(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    private val mChildInfos: List<FloatViewInfo>,
    overlayColorRes: Int,
    private val mTargetConfigInfos: List<TargetConfigInfo>
) : ViewGroup(context, attrs, defStyle) {

    private val overlayRect by lazy { RectF() }
    private val overlayPaint by lazy { Paint() }
    private val eraserPaint by lazy { Paint() }

    /**
     * Sized once to the real display size in init, not to the measured size; onMeasure only
     * changes overlayRect.
     */
    private var overlayBitmap: Bitmap
    private var overlayCanvas: Canvas

    private var baseHeight = 0
    private var heightDelta = 0
    /**
     * baseHeight is the height the target rects currently match, heightDelta is a measured change
     * that onDraw has not yet applied, and pendingHeightInit makes the first onMeasure take its
     * height as baseHeight.
     */
    private var pendingHeightInit = true

    init {
        // 允许调用onDraw绘制遮罩
        setWillNotDraw(false)

        // 只执行一次屏幕尺寸获取和设置操作
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metric = DisplayMetrics()
        wm.defaultDisplay.getRealMetrics(metric)
        val width = metric.widthPixels
        val height = metric.heightPixels

        // 设置遮罩区域
        overlayRect.set(0f, 0f, width.toFloat(), height.toFloat())

        // 初始化离屏位图和画布
        overlayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        overlayCanvas = Canvas(overlayBitmap)

        // 设置绘制属性
        overlayPaint.color = resources.getColor(overlayColorRes)
        eraserPaint.apply {
            color = Color.WHITE
            // CLEAR makes every pixel it touches transparent, so the white colour has no effect
            // and these shapes become holes.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            flags = Paint.ANTI_ALIAS_FLAG
        }
    }

    // 逐个绘制子视图，忽略绘制时的异常
    override fun dispatchDraw(canvas: Canvas) {
        val drawingTime = drawingTime
        try {
            var index = 0
            val count = childCount
            // Children are drawn in index order; an exception from one child ends the loop, so
            // later children are skipped for that frame.
            if (count > 0) while (true) {
                val child = getChildAt(index++)
                drawChild(canvas, child, drawingTime)
                if (index >= count) {
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        try {
            clearFocus()
            overlayCanvas.setBitmap(null)
            if (!overlayBitmap.isRecycled) overlayBitmap.recycle()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // Moves every target rect, shown or not, in place; e.g. base 2000 and a new height of 1800
        // give delta -200, so the rects move up 200 px and base becomes 1800.
        if (heightDelta != 0) {
            mTargetConfigInfos.forEach { it.rect.offset(0.0f, heightDelta.toFloat()) }
            baseHeight += heightDelta
            heightDelta = 0
        }

        // Erasing first stops a translucent overlay colour from building up across frames and
        // removes the previous frame's holes.
        overlayBitmap.eraseColor(Color.TRANSPARENT)
        overlayCanvas.drawColor(overlayPaint.color)

        mTargetConfigInfos.forEach { targetConfig ->
            if (targetConfig.isShow) {
                // Type 2 cuts a circle centred on the rect with radius width / 2, ignoring its
                // height; any other type cuts a rounded rect with mCornerSize radii.
                if (targetConfig.type == 2) {
                    overlayCanvas.drawCircle(
                        targetConfig.rect.centerX(), targetConfig.rect.centerY(),
                        targetConfig.rect.width() / 2, eraserPaint
                    )
                } else {
                    overlayCanvas.drawRoundRect(
                        targetConfig.rect, targetConfig.mCornerSize,
                        targetConfig.mCornerSize, eraserPaint
                    )
                }
            }
        }

        // 将遮罩位图绘制到画布上
        canvas?.drawBitmap(overlayBitmap, overlayRect.left, overlayRect.top, null)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val childCount = childCount
        for (i in 0..<childCount) {
            val child = getChildAt(i)
            // Children are matched to mChildInfos by index, so the list needs at least childCount
            // entries, in child order.
            val childView = mChildInfos[i]
            // 如果有子视图 就放置他的位置
            child.layout(
                childView.rectF.left.toInt(), childView.rectF.top.toInt(),
                childView.rectF.right.toInt(), childView.rectF.bottom.toInt()
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)

        if (pendingHeightInit) {
            baseHeight = height
            pendingHeightInit = false
        }

        // Both branches give height - baseHeight, so the delta is the signed change since the last
        // applied height.
        heightDelta = when {
            baseHeight > height -> height - baseHeight
            baseHeight < height -> height - baseHeight
            else -> 0
        }

        // Uses the spec sizes in any measure mode, replacing what super.onMeasure set.
        setMeasuredDimension(width, height)
        overlayRect.set(0F, 0F, width.toFloat(), height.toFloat())

        val childCount = childCount
        if (childCount > 0) {
            var index = 0
            while (true) {
                val child = getChildAt(index++)
                if (child != null) {
                    measureChild(child, widthMeasureSpec, heightMeasureSpec)
                }
                if (index >= childCount) return
            }
        }
    }
}
