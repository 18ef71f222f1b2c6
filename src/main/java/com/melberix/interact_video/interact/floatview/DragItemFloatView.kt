package com.melberix.interact_video.interact.floatview

import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.melberix.interact_video.bean.EventPosBean
import com.melberix.interact_video.bean.EventSizeBean
import com.melberix.interact_video.floatview.bean.FloatViewInfo
import com.melberix.interact_video.floatview.component.FloatViewProvider
import com.melberix.interact_video.interact.drag.DragDropCallback
import com.melberix.interact_video.interact.drag.DraggableTouchListener
import com.melberix.interact_video.preload.ImagePreloader
import com.melberix.interact_video.utils.FloatLayoutCalculator

/**
 * An image that the child drags from its start rect to its drop rect.
 */
class DragItemFloatView(
    videoRect: RectF,
    private val url: String?,
    sizeBean: EventSizeBean,
    posBean: EventPosBean,
    endPosBean: EventPosBean?,
    private val callback: DragDropCallback
) : FloatViewProvider {
    private val rects = FloatLayoutCalculator.calculateDragRects(videoRect, sizeBean, posBean, endPosBean)
    private var selectId: String = ""

    fun setSelectId(selectId: String) {
        this.selectId = selectId
    }

    override fun createView(root: LayoutInflater): View = ImageView(root.context).apply {
        scaleType = ImageView.ScaleType.FIT_CENTER
        // Takes the finger's down event, so the drag's moves come to the listener.
        isClickable = true
        ImagePreloader.getInstance().loadImage(url, this)
        setOnTouchListener(DraggableTouchListener(RectF(rects.first), RectF(rects.second), callback).apply {
            setTag(selectId)
        })
    }

    override fun getInfo(): FloatViewInfo = FloatViewInfo(3, rects.first)
}
