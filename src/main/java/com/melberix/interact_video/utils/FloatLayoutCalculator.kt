package com.melberix.interact_video.utils

import android.graphics.RectF
import com.melberix.interact_video.bean.EventPosBean
import com.melberix.interact_video.bean.EventSizeBean

/**
 * Turns the config's relative positions and sizes (fractions of the video) into screen rects
 * inside the video's rect.
 */
object FloatLayoutCalculator {
    @JvmStatic
    fun calculateRect(videoRect: RectF, size: EventSizeBean, pos: EventPosBean): RectF {
        val left = videoRect.left + pos.x * videoRect.width()
        val top = videoRect.top + pos.y * videoRect.height()
        return RectF(left, top, left + size.width * videoRect.width(), top + size.height * videoRect.height())
    }

    /**
     * The start rect of a drag item and its drop rect; with no end position the drop rect is the
     * start rect.
     */
    @JvmStatic
    fun calculateDragRects(videoRect: RectF, size: EventSizeBean, startPos: EventPosBean, endPos: EventPosBean?): Pair<RectF, RectF> {
        val start = calculateRect(videoRect, size, startPos)
        val end = if (endPos != null) calculateRect(videoRect, size, endPos) else RectF(start)
        return Pair(start, end)
    }
}
