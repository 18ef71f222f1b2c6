package com.melberix.interact_video.interact.floatview

import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import com.melberix.interact_video.bean.CommonInteractNodeBean
import com.melberix.interact_video.bean.EventPosBean
import com.melberix.interact_video.bean.EventSizeBean
import com.melberix.interact_video.floatview.bean.FloatViewInfo
import com.melberix.interact_video.floatview.component.FloatViewProvider
import com.melberix.interact_video.interact.InteractConfigValidator
import com.melberix.interact_video.interact.drag.InteractClickListener
import com.melberix.interact_video.utils.FloatLayoutCalculator

/**
 * A tappable area over the video for one answer or branch of a select node.
 */
open class SimpleSelectFloatView(
    videoRect: RectF,
    sizeBean: EventSizeBean,
    posBean: EventPosBean,
    private val clickListener: InteractClickListener,
    protected val configValidator: InteractConfigValidator?
) : FloatViewProvider {
    private val rect = FloatLayoutCalculator.calculateRect(videoRect, sizeBean, posBean)
    private val startTime = System.currentTimeMillis()
    private var nodeId: String? = null
    private var correct = false
    private var selection: CommonInteractNodeBean.SelectionBean? = null
    private var index = 0
    private var interact: CommonInteractNodeBean? = null

    fun setNodeId(nodeId: String?) {
        this.nodeId = nodeId
    }

    fun setCorrect(correct: Boolean) {
        this.correct = correct
    }

    fun setSelection(selection: CommonInteractNodeBean.SelectionBean?) {
        this.selection = selection
    }

    fun setIndex(index: Int) {
        this.index = index
    }

    fun setInteract(interact: CommonInteractNodeBean?) {
        this.interact = interact
    }

    protected open fun viewId(): Int = View.NO_ID

    override fun createView(root: LayoutInflater): View = View(root.context).apply {
        id = viewId()
        setOnClickListener {
            clickListener.onClick(it, startTime, index, nodeId ?: interact?.id ?: "", correct, interact, selection)
        }
    }

    override fun getInfo(): FloatViewInfo = FloatViewInfo(1, rect)
}
