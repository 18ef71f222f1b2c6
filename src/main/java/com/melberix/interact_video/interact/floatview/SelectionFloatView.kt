package com.melberix.interact_video.interact.floatview

import android.graphics.RectF
import com.melberix.interact_video.R
import com.melberix.interact_video.bean.EventPosBean
import com.melberix.interact_video.bean.EventSizeBean
import com.melberix.interact_video.interact.InteractConfigValidator
import com.melberix.interact_video.interact.drag.InteractClickListener

/**
 * The play control of a looping node: tapping it continues the video from the node.
 */
class SelectionFloatView(
    videoRect: RectF,
    sizeBean: EventSizeBean,
    posBean: EventPosBean,
    clickListener: InteractClickListener,
    configValidator: InteractConfigValidator?
) : SimpleSelectFloatView(videoRect, sizeBean, posBean, clickListener, configValidator) {
    override fun viewId(): Int = R.id.ll_interact_control_play
}
