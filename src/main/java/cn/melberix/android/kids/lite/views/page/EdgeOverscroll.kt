/*
 * Overscroll that never draws anything: applyDelta returns the border for the delta's direction
 * and adds the overshoot past it to offset.
 */
package cn.melberix.android.kids.lite.views.page

import android.graphics.Canvas

/**
 * 文件描述：
 * 边缘效果
 */
internal class EdgeOverscroll : Overscroll {

  override var offset = 0f
    private set

  override fun reset() {
    offset = 0f
  }

  override fun applyDelta(distance: Float, min: Float, max: Float): Float {
    val border = if (distance < 0) min else max
    // E.g. distance 30 and max 20: offset grows by 10 and 20 is returned.
    offset += distance - border
    return border
  }

  override fun draw(canvas: Canvas?): Boolean = false

}
