package com.melberix.interact_video.interact.floatview

import android.graphics.Color
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.melberix.interact_video.bean.EventPosBean
import com.melberix.interact_video.bean.EventSizeBean
import com.melberix.interact_video.floatview.bean.FloatViewInfo
import com.melberix.interact_video.floatview.component.FloatViewProvider
import com.melberix.interact_video.interact.views.InteractFloatManager
import com.melberix.interact_video.utils.FloatLayoutCalculator

/**
 * The frame where the front camera's picture shows during a video-record node; it tells
 * getDragPos when it is on screen.
 */
class CameraPreviewView(
    videoRect: RectF,
    sizeBean: EventSizeBean,
    posBean: EventPosBean,
    private val getDragPos: ((Boolean) -> Unit)?,
    private val manager: InteractFloatManager
) : FloatViewProvider {
    private val rect = FloatLayoutCalculator.calculateRect(videoRect, sizeBean, posBean)

    fun getPreviewRect(): RectF = RectF(rect)

    override fun createView(root: LayoutInflater): View = FrameLayout(root.context).apply {
        setBackgroundColor(Color.argb(0x33, 0, 0, 0))
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                getDragPos?.invoke(true)
            }

            override fun onViewDetachedFromWindow(v: View) {
                getDragPos?.invoke(false)
            }
        })
    }

    override fun getInfo(): FloatViewInfo = FloatViewInfo(4, rect)
}
