package cn.melberix.android.kids.lite.views.page

import android.graphics.Canvas

/**
 * An effect that absorbs the part of a scroll delta that goes past a border and keeps it as its
 * own offset.
 */
interface Overscroll {
  /**
   * Get current offset.
   *
   * @return current offset
   */
  val offset: Float

  /**
   * Reset the offset.
   */
  fun reset()

  /**
   * Calc new delta of main view.
   *
   * @param distance delta to apply to over scroll.
   * @param min border used when distance is negative
   * @param max border used otherwise
   * @return new delta of main view. Some delta will be consumed by over-scroll.
   */
  fun applyDelta(distance: Float, min: Float, max: Float): Float

  /**
   * Draw effect to parent.
   *
   * @param canvas canvas
   * @return true if draw effect onto canvas.
   */
  fun draw(canvas: Canvas?): Boolean
}
