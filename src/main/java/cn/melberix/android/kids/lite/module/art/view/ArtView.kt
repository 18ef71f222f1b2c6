/*
 * Draws a content picture into a view, either fitted and centred by itself or placed inside a hole
 * of a template picture. The template is fitted to the view the same way, and mScale records that
 * fit. The hole's four margins are in template pixels and are multiplied by mScale. Setting a path
 * decodes a file into the matching bitmap, and changing either bitmap redraws the view. onDraw
 * writes mScale and getOriginBitmap reads it, so getOriginBitmap is only meaningful after a draw.
 */
package cn.melberix.android.kids.lite.module.art.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.view.drawToBitmap

class ArtView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // 前景图bitmap
    var templateBitmap: Bitmap? = null
        set(value) {
            // Redraws only when a different bitmap is assigned; assigning the same bitmap again
            // does nothing.
            if (field != value) {
                field = value
                invalidate()
            }
        }

    // 填充图bitmap
    var contentBitmap: Bitmap? = null
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    // 前景图路径
    var templatePath: String? = null
        set(value) {
            if (field != value) {
                field = value
                // A failed decode or a null path leaves the bitmap null, and with no template,
                // onDraw falls back to content-only drawing.
                templateBitmap = try {
                    value?.let { BitmapFactory.decodeFile(it) }
                } catch (e: Exception) {
                    null
                }
            }
        }

    // 填充图路径
    var contentPath: String? = null
        set(value) {
            if (field != value) {
                field = value
                contentBitmap = try {
                    value?.let { BitmapFactory.decodeFile(it) }
                } catch (e: Exception) {
                    null
                }
            }
        }

    /**
     * Scales the current view snapshot by 1/mScale, back to the size of the source bitmap; for
     * example, with mScale 0.5 a 500x1000 view yields 1000x2000.
     */
    @Suppress("unused")
    fun getOriginBitmap(): Bitmap {
        // 获取原始Bitmap
        val bitmap = this.drawToBitmap()
        val matrix = Matrix().apply {
            postScale(1f / mScale, 1f / mScale)
        }
        return Bitmap.createBitmap(
            bitmap,
            0,
            0,
            bitmap.width,
            bitmap.height,
            matrix,
            true
        )
    }

    /**
     * The hole's insets in template pixels, measured from the template's top, bottom, start and
     * end edges.
     */
    var marinTop: Float = 100f
    var marginBottom: Float = 600f
    var marginStart: Float = 100f
    var marginEnd: Float = 300f
    /**
     * The factor from source-bitmap pixels to view pixels, set on every onDraw.
     */
    var mScale = 1f
    var paint = Paint(Paint.ANTI_ALIAS_FLAG)

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Without a template, the content alone is fitted inside the view, keeping its ratio, and
        // centred.
        if (templateBitmap == null) {
            contentBitmap?.let {
                val intrinsicWidth = it.width
                val intrinsicHeight = it.height

                val iRatio = intrinsicWidth.toFloat() / intrinsicHeight.toFloat()
                val wRatio = this.width.toFloat() / this.height.toFloat()
                // 宽高比
                if (iRatio >= wRatio) {
                    mScale = this.width.toFloat() / intrinsicWidth
                    // 如果填充图比例大于控件，寻找宽边让他填充控件，之后高度根据比例自适应
                    Bitmap.createScaledBitmap(
                        it,
                        width,
                        (mScale * intrinsicHeight).toInt(),
                        false
                    ).let { b1 ->
                        canvas.drawBitmap(
                            b1,
                            ((width - b1.width) / 2f).toFloat(),
                            ((height - b1.height) / 2f).toFloat(),
                            paint
                        )
                    }
                } else {
                    mScale = this.height.toFloat() / intrinsicHeight
                    // 如果填充图比例小于于控件，寻找高边让他填充控件，之后宽度根据比例自适应
                    Bitmap.createScaledBitmap(
                        it,
                        (mScale * intrinsicWidth).toInt(),
                        height,
                        false
                    ).let { b1 ->
                        canvas.drawBitmap(
                            b1,
                            ((width - b1.width) / 2f).toFloat(),
                            ((height - b1.height) / 2f).toFloat(),
                            paint
                        )
                    }
                }
            }
        } else {
            templateBitmap?.let { b ->
                val intrinsicWidth = b.width
                val intrinsicHeight = b.height

                val iRatio = intrinsicWidth.toFloat() / intrinsicHeight.toFloat()
                val wRatio = this.width.toFloat() / this.height.toFloat()

                // The scaled template is kept to locate the hole; its offset inside the view is
                // (width - bitmap.width)/2 and (height - bitmap.height)/2.
                val bitmap = if (iRatio >= wRatio) {
                    mScale = this.width.toFloat() / intrinsicWidth
                    // 如果前景图比例大于控件，寻找宽边让他填充控件，之后高度根据比例自适应
                    Bitmap.createScaledBitmap(b, width, (mScale * intrinsicHeight).toInt(), false).also { b1 ->
                            canvas.drawBitmap(b1, ((width - b1.width) / 2f), ((height - b1.height) / 2f), paint)
                        }
                } else {
                    mScale = this.height.toFloat() / intrinsicHeight
                    // 如果前景图比例小于于控件，寻找高边让他填充控件，之后宽度根据比例自适应
                    Bitmap.createScaledBitmap(b, (mScale * intrinsicWidth).toInt(), height, false).also { b1 ->
                            canvas.drawBitmap(b1, ((width - b1.width) / 2f), ((height - b1.height) / 2f), paint)
                        }
                }

                // Content is drawn after the template, so inside the hole it covers the template.
                contentBitmap?.let { b2 ->
                    // 挖空的区域
                    val widthB2 = b2.width
                    val heightB2 = b2.height

                    // 计算新的宽度和高度
                    val newWidth = bitmap.width - (marginStart + marginEnd) * mScale
                    val newHeight = bitmap.height - (marinTop + marginBottom) * mScale
                    // Fills the hole rectangle with paint before the content goes on top, so any
                    // space the content leaves is filled with the paint's colour.
                    canvas.drawRect(
                        ((width - bitmap.width) / 2f + marginStart * mScale),
                        ((height - bitmap.height) / 2f + marinTop * mScale),
                        ((width - bitmap.width) / 2f + marginStart * mScale) + newWidth,
                        ((height - bitmap.height) / 2f + marinTop * mScale) + newHeight,
                        paint
                    )
                    // 创建挖空区域的bitmap
                    val newB = if (widthB2.toFloat() / heightB2.toFloat() >= newWidth / newHeight) {
                        // The content is fitted inside the hole like the template: 600x600 content
                        // in a 300x650 hole becomes 300x300, with a vertical offset of 50 + (650 -
                        // 300)/2 = 225.
                        Bitmap.createScaledBitmap(
                            b2,
                            newWidth.toInt(),
                            ((newWidth / widthB2) * heightB2).toInt(),
                            false
                        )
                    } else {
                        Bitmap.createScaledBitmap(
                            b2,
                            ((newHeight / heightB2) * widthB2).toInt(),
                            newHeight.toInt(),
                            false
                        )
                    }
                    // 将bitmap放置到指定的位置
                    canvas.drawBitmap(
                        newB,
                        ((width - bitmap.width) / 2f + marginStart * mScale) + (newWidth - newB.width) / 2f,
                        ((height - bitmap.height) / 2f + marinTop * mScale) + (newHeight - newB.height) / 2f,
                        paint
                    )
                }
            }
        }
    }
}
