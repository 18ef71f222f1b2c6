package com.melberix.interact_video.interact.floatview

import android.graphics.Color
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import com.melberix.interact_video.bean.EventPosBean
import com.melberix.interact_video.bean.EventSizeBean
import com.melberix.interact_video.floatview.PreviewHelper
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
        val viewFinder = PreviewView(context)
        addView(viewFinder, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                getDragPos?.invoke(true)
                // The child's own picture from the front camera; without one the frame stays empty.
                PreviewHelper.checkFrontCamera(v.context) { hasFront ->
                    if (hasFront && v.isAttachedToWindow) PreviewHelper(viewFinder) {}.startListening()
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                getDragPos?.invoke(false)
                ProcessCameraProvider.getInstance(v.context).get().unbindAll()
            }
        })
    }

    override fun getInfo(): FloatViewInfo = FloatViewInfo(4, rect)
}
