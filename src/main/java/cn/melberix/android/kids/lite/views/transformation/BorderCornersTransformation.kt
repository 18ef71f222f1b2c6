/*
 * Glide transformation that redraws a bitmap as a rounded rectangle, then strokes a border in the
 * given color and width along the same outline. The result keeps the source size and ignores
 * outWidth and outHeight. The disk cache key, equals and hashCode all depend on color, width and
 * radius, so instances with different settings keep separate cached results.
 */
package cn.melberix.android.kids.lite.views.transformation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import androidx.annotation.ColorInt
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import java.security.MessageDigest
import jp.wasabeef.glide.transformations.BitmapTransformation

// 设置图片边框及圆角
class BorderCornersTransformation(
  @ColorInt private val borderColor: Int,
  private val borderWidth: Int,
  private val radius: Int
) : BitmapTransformation() {

  /**
   * Half the stroke width. A stroke is centered on its path, so insetting the rect by this keeps
   * the whole border inside the bitmap; for example, a width of 4 gives an inset of 2.
   */
  private val inset: Float = borderWidth * 0.5f

  private val borderPaint = Paint().apply {
    strokeWidth = borderWidth.toFloat()
    color = borderColor
    style = Paint.Style.STROKE
    isAntiAlias = true
  }

  override fun updateDiskCacheKey(messageDigest: MessageDigest) {
    val key =
      "cn.melberix.android.kids.lite.utils.glide.BorderCornersTransformation.1" + borderColor + "," + borderWidth + "," + radius
    val bytes = key.toByteArray(Key.CHARSET)
    messageDigest.update(bytes)
  }

  override fun transform(
    context: Context,
    pool: BitmapPool,
    toTransform: Bitmap,
    outWidth: Int,
    outHeight: Int
  ): Bitmap {
    val width = toTransform.width
    val height = toTransform.height

    // Uses ARGB_8888 with alpha enabled, so the areas outside the rounded rect stay transparent.
    val bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888)
    bitmap.setHasAlpha(true)

    val canvas = Canvas(bitmap)
    val paint = Paint().apply {
      isAntiAlias = true
      // CLAMP only matters beyond the source edges; the rect lies within the same-sized bitmap, so
      // each pixel is drawn in its own position.
      shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
    }

    // Draw rounded corners of bitmap
    drawBorder(canvas, paint, width.toFloat(), height.toFloat())
    return bitmap
  }

  fun drawBorder(canvas: Canvas, paint: Paint, w: Float, h: Float) {
    // The image fill and the border use the same rect and radius, so the inner half of the stroke
    // overlaps the image's edge.
    canvas.drawRoundRect(
      RectF(inset, inset, w - inset, h - inset),
      radius.toFloat(), radius.toFloat(), paint)

    // Draw border
    canvas.drawRoundRect(
      RectF(inset, inset, w - inset, h - inset),
      radius.toFloat(), radius.toFloat(), borderPaint
    )
  }

  override fun equals(other: Any?): Boolean {
    if (other is BorderCornersTransformation) {
      return other.borderColor == borderColor
          && other.borderWidth == borderWidth
          && other.radius == radius
    }
    return false
  }

  override fun hashCode(): Int {
    // Combines the same three fields that equals compares, so equal instances always hash alike.
    return -1311991049 + radius * 1000 + borderWidth * 100 + borderColor * 10
  }
}
