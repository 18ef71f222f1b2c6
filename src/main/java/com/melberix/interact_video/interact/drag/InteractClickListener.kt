package com.melberix.interact_video.interact.drag

import android.view.View
import com.melberix.interact_video.bean.CommonInteractNodeBean

/**
 * A tap on a selection, branch or play control of an interaction node.
 */
interface InteractClickListener {
    fun onClick(
        v: View,
        startTime: Long,
        nodeIndex: Int,
        interactBeanId: String,
        isSuccess: Boolean,
        nodeBean: CommonInteractNodeBean?,
        selection: CommonInteractNodeBean.SelectionBean?
    )
}
