package com.melberix.interact_video.interact.floatview

import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.melberix.interact_video.bean.EventPosBean
import com.melberix.interact_video.bean.EventSizeBean
import com.melberix.interact_video.floatview.bean.FloatViewInfo
import com.melberix.interact_video.floatview.component.FloatViewProvider
import com.melberix.interact_video.preload.ImagePreloader
import com.melberix.interact_video.utils.FloatLayoutCalculator

/**
 * The decoration image drawn over the camera frame of a video-record node.
 */
class CameraDecorateView(
    videoRect: RectF,
    sizeBean: EventSizeBean,
    posBean: EventPosBean,
    private val url: String?,
    private val getDragPos: ((Boolean) -> Unit)?
) : FloatViewProvider {
    private val rect = FloatLayoutCalculator.calculateRect(videoRect, sizeBean, posBean)

    override fun createView(root: LayoutInflater): View = ImageView(root.context).apply {
        scaleType = ImageView.ScaleType.FIT_XY
        ImagePreloader.getInstance().loadImage(url, this)
    }

    override fun getInfo(): FloatViewInfo = FloatViewInfo(4, rect)
}
