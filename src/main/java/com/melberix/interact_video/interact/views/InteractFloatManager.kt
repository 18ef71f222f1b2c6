/*
 * Builds the floating interaction views for one time node over a given video rectangle, and owns
 * the controller that displays them. showNode reads the node's type and interact type and adds the
 * matching float views to a FloatViewBuilder, along with target rectangles for most of them. It
 * then builds a FloatViewController. show() displays that controller, so it does nothing until
 * showNode has built one. release() and clear() dismiss the controller and drop it. The flags
 * overlayShown, cameraPreviewAdded and paused, plus the stored preview rect, are kept only so
 * callers can query them through the getters at the end.
 */
package com.melberix.interact_video.interact.views

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.RectF
import android.view.ViewGroup
import com.melberix.interact_video.R
import com.melberix.interact_video.utils.FloatLayoutCalculator
import com.melberix.interact_video.bean.CommonInteractNodeBean
import com.melberix.interact_video.bean.EventPosBean
import com.melberix.interact_video.bean.EventSizeBean
import com.melberix.interact_video.bean.TimeNodeBean
import com.melberix.interact_video.floatview.FloatViewBuilder
import com.melberix.interact_video.floatview.FloatViewController
import com.melberix.interact_video.floatview.bean.TargetConfigInfo
import com.melberix.interact_video.floatview.callback.FloatViewCallback
import com.melberix.interact_video.interact.InteractConfigValidator
import com.melberix.interact_video.interact.floatview.AudioRecordView
import com.melberix.interact_video.interact.floatview.CameraDecorateView
import com.melberix.interact_video.interact.floatview.CameraPreviewView
import com.melberix.interact_video.interact.floatview.DragItemFloatView
import com.melberix.interact_video.interact.floatview.SelectionFloatView
import com.melberix.interact_video.interact.floatview.SimpleSelectFloatView
import com.melberix.interact_video.interact.drag.AudioRecordFinishedListener
import com.melberix.interact_video.interact.drag.DragDropCallback
import com.melberix.interact_video.interact.drag.InteractClickListener

/**
 * 互动浮层管理器
 * 负责管理互动节点的所有浮层视图
 */
class InteractFloatManager {

    // 浮层控制器
    private var floatController: FloatViewController? = null
    // 当前节点
    private var currentNode: TimeNodeBean? = null
    // 浮层显示状态
    private var overlayShown: Boolean = false
    // 摄像头预览是否已添加
    private var cameraPreviewAdded: Boolean = false
    // 摄像头预览区域
    private var cameraPreviewRect: RectF? = null
    // 暂停状态
    private var paused: Boolean = false

    /**
     * 添加音频录制视图
     */
    private fun addAudioRecordView(
        nodeId: String?,
        videoRect: RectF,
        builder: FloatViewBuilder,
        interactBean: CommonInteractNodeBean?,
        configValidator: InteractConfigValidator,
        listener: AudioRecordFinishedListener
    ): FloatViewBuilder {
        // Only the view is added here; no TargetConfigInfo is registered for the audio recorder,
        // unlike the other add methods in this class.
        val audioRecordView = AudioRecordView(nodeId, videoRect, interactBean, configValidator, listener)
        builder.addFloatView(audioRecordView)
        return builder
    }

    /**
     * 添加摄像头装饰视图
     */
    private fun addCameraDecorateView(
        videoRect: RectF,
        builder: FloatViewBuilder,
        sizeBean: EventSizeBean,
        posBean: EventPosBean,
        url: String?,
        getDragPos: ((Boolean) -> Unit)?
    ): FloatViewBuilder {
        // The decoration's own rect from getInfo() becomes a target entry, in the same way as the
        // preview view it is drawn alongside.
        val cameraDecorateView = CameraDecorateView(videoRect, sizeBean, posBean, url, getDragPos)
        builder.addFloatView(cameraDecorateView)
        builder.addTargetInfo(
            TargetConfigInfo(
                cameraDecorateView.getInfo().rectF
            )
        )
        return builder
    }

    /**
     * 添加摄像头预览视图
     */
    private fun addCameraPreviewView(
        videoRect: RectF,
        builder: FloatViewBuilder,
        sizeBean: EventSizeBean,
        posBean: EventPosBean,
        getDragPos: ((Boolean) -> Unit)?
    ): FloatViewBuilder {
        // The manager passes itself into the view, so the preview view holds a reference back to
        // this manager.
        val cameraPreviewView = CameraPreviewView(videoRect, sizeBean, posBean, getDragPos, this)
        builder.addFloatView(cameraPreviewView)
        // The preview rect is stored apart from the target rect taken from getInfo() on the next
        // line, and getCameraPreviewRect() returns it.
        cameraPreviewRect = cameraPreviewView.getPreviewRect()
        val targetRect = cameraPreviewView.getInfo().rectF
        builder.addTargetInfo(TargetConfigInfo(targetRect))
        // This is the only place the flag becomes true. release() and clear() reset it.
        cameraPreviewAdded = true
        return builder
    }

    /**
     * 添加简单选择视图
     */
    private fun addSimpleSelectView(
        videoRect: RectF,
        builder: FloatViewBuilder,
        interactBean: CommonInteractNodeBean?,
        nodeId: String?,
        isCorrect: Boolean,
        selectionBean: CommonInteractNodeBean.SelectionBean?,
        index: Int,
        sizeBean: EventSizeBean,
        posBean: EventPosBean,
        myClickListener: InteractClickListener,
        configValidator: InteractConfigValidator?
    ): FloatViewBuilder {
        // The setters run before addFloatView, so the view already carries its node id,
        // correctness, selection, index and interact bean when the builder receives it.
        val simpleSelectView = SimpleSelectFloatView(videoRect, sizeBean, posBean, myClickListener, configValidator)
        simpleSelectView.setNodeId(nodeId)
        simpleSelectView.setCorrect(isCorrect)
        simpleSelectView.setSelection(selectionBean)
        simpleSelectView.setIndex(index)
        simpleSelectView.setInteract(interactBean)
        builder.addFloatView(simpleSelectView)
        builder.addTargetInfo(
            TargetConfigInfo(
                simpleSelectView.getInfo().rectF
            )
        )
        return builder
    }

    /**
     * 添加选择视图
     */
    private fun addSelectionView(
        videoRect: RectF,
        builder: FloatViewBuilder,
        interactBean: CommonInteractNodeBean?,
        isCorrect: Boolean,
        selectionBean: CommonInteractNodeBean.SelectionBean?,
        sizeBean: EventSizeBean,
        posBean: EventPosBean,
        myClickListener: InteractClickListener,
        configValidator: InteractConfigValidator?
    ): FloatViewBuilder {
        // SelectionFloatView gets the interact bean, correctness and selection, but no node id or
        // index, unlike the simple select view.
        val selectionView = SelectionFloatView(videoRect, sizeBean, posBean, myClickListener, configValidator)
        selectionView.setInteract(interactBean)
        selectionView.setCorrect(isCorrect)
        selectionView.setSelection(selectionBean)
        builder.addFloatView(selectionView)
        builder.addTargetInfo(
            TargetConfigInfo(
                selectionView.getInfo().rectF
            )
        )
        return builder
    }

    /**
     * 添加拖拽项视图
     */
    private fun addDragItemView(
        videoRect: RectF,
        builder: FloatViewBuilder,
        url: String?,
        selectId: String?,
        sizeBean: EventSizeBean,
        posBean: EventPosBean,
        endPosBean: EventPosBean?,
        getClickListener: DragDropCallback
    ): FloatViewBuilder {
        val dragItemView = DragItemFloatView(videoRect, url, sizeBean, posBean, endPosBean, getClickListener)
        // A null select id is stored as an empty string.
        dragItemView.setSelectId(selectId ?: "")
        builder.addFloatView(dragItemView)
        
        // 添加拖拽项的两个目标信息，第二个类型为 1
        val info = FloatLayoutCalculator.calculateDragRects(videoRect, sizeBean, posBean, endPosBean)
        builder.addTargetInfo(TargetConfigInfo(info.first))
        builder.addTargetInfo(
            TargetConfigInfo(
                info.second
            ).apply {
                type = 1
            }
        )
        return builder
    }

    /**
     * 构建节点浮层
     */
    @SuppressLint("ResourceType")
    fun showNode(
        node: TimeNodeBean?,
        videoRect: RectF,
        configValidator: InteractConfigValidator?,
        myDragListener: DragDropCallback,
        myClickListener: InteractClickListener,
        floatViewBean: FloatViewCallback?,
        mAudioRecordFinishedLister: AudioRecordFinishedListener,
        getDragPos: ((Boolean) -> Unit)?
    ) {
        // A null node returns at once, so the previous currentNode and floatController stay as
        // they were.
        if (node == null) return
        
        currentNode = node
        // Each call starts a fresh builder. The finished controller overwrites floatController at
        // the end without dismissing the old one; only release() and clear() dismiss it.
        val floatViewBuilder = FloatViewBuilder()

        // 设置浮层回调和配置
        floatViewBuilder.setCallback(floatViewBean)
        // Auto-dismiss is turned off. The overlay colour is the module overlay colour only when
        // the validator reports auto-play; a null validator or false gives the transparent colour.
        val builder = floatViewBuilder.setAutoDismiss(false)
            .setOverlayColorId2(
                if (configValidator?.isAutoPlay() == true) {
                    R.color.float_view_overlay_color_module
                } else {
                    R.color.interact_transparent
                }
            )

        // 根据节点类型设置相应的配置
        when (node.interact?.type) {
            // This check looks only at the interact type, not at node.type, so any camera-preview
            // interact becomes outside-touchable.
            TimeNodeBean.cameraPreviewInteract -> {
                builder.setOutsideTouchable(true)
            }
        }

        // 处理选择类互动节点
        if (node.type == TimeNodeBean.timeNodeTypeInteract &&
            (node.interact?.type == TimeNodeBean.interactTypeSimpleSelect ||
                    node.interact?.type == TimeNodeBean.interactTypeBranchStory ||
                    node.interact?.type == TimeNodeBean.interactTypeAutoPause)
        ) {

            // An auto-pause node gets a single simple select view placed by the interact's own
            // size and pos. The !! throws if either is missing.
            if (node.interact?.type == TimeNodeBean.interactTypeAutoPause) {
                addSimpleSelectView(
                    videoRect,
                    builder,
                    node.interact,
                    nodeId = node.interact?.id ?: "",
                    isCorrect = true,
                    selectionBean = null,
                    index = 0,
                    sizeBean = node.interact?.size!!,
                    posBean = node.interact?.pos!!,
                    myClickListener = myClickListener,
                    configValidator = configValidator
                )
            } else {
                // Each selection yields one simple select view. Branch-story views receive the
                // selection and its index, while plain simple-select views receive only
                // correctness.
                node.interact?.selections?.forEach { selectionBean ->
                    if (node.interact?.type == TimeNodeBean.interactTypeBranchStory) {
                        // indexOf gives the first equal element's position, so two equal selection
                        // beans would both get the lower index.
                        val index = node.interact?.selections?.indexOf(selectionBean) ?: return@forEach
                        addSimpleSelectView(
                            videoRect = videoRect,
                            builder = builder,
                            interactBean = node.interact,
                            nodeId = node.interact?.id ?: "",
                            isCorrect = true,
                            selectionBean = selectionBean,
                            index = index,
                            sizeBean = selectionBean.size!!,
                            posBean = selectionBean.pos!!,
                            myClickListener = myClickListener,
                            configValidator = configValidator
                        )
                    } else {
                        // Correctness compares each selection's id with correctSelectId. For
                        // selections A and B with B correct, A gets false and B gets true. The
                        // selection bean itself is not passed, and the index stays 0.
                        addSimpleSelectView(
                            videoRect,
                            builder,
                            node.interact,
                            nodeId = node.interact?.id ?: "",
                            isCorrect = (selectionBean.id == node.interact?.correctSelectId),
                            selectionBean = null,
                            index = 0,
                            sizeBean = selectionBean.size!!,
                            posBean = selectionBean.pos!!,
                            myClickListener = myClickListener,
                            configValidator = configValidator
                        )
                    }
                }
            }
        }

        // 处理拖拽互动节点
        if (node.type == TimeNodeBean.timeNodeTypeInteract &&
            (node.interact?.type == TimeNodeBean.interactTypeDragNDrop)
        ) {
            // Image URLs come from the validator using imgFilename, and an empty string is used
            // when there is no validator. Size and startPos are forced with !!, while endPos may
            // be null.
            node.interact?.dragItems?.forEach { dragBean ->
                val picUrl = configValidator?.getImageUrl(dragBean.imgFilename) ?: ""
                addDragItemView(
                    videoRect,
                    builder,
                    picUrl,
                    dragBean.id,
                    dragBean.size!!,
                    dragBean.startPos!!,
                    dragBean.endPos,
                    myDragListener
                )
            }
        }

        // 处理摄像头预览互动节点
        if (node.type == TimeNodeBean.timeNodeTypeInteract &&
            (node.interact?.type == TimeNodeBean.cameraPreviewInteract)
        ) {
            // If either size or pos is missing, this branch is skipped without error. The other
            // branches use !! instead.
            val interactBean = node.interact
            val sizeBean = interactBean?.size
            val posBean = interactBean?.pos
            if ((sizeBean != null) && (posBean != null)) {
                addCameraPreviewView(
                    videoRect,
                    builder,
                    sizeBean,
                    posBean,
                    getDragPos
                )

                // The resolved URL is written back into the node's decorate bean, so the node data
                // itself is changed.
                interactBean.decorateImage?.let { decorateBean ->
                    decorateBean.picUrl = configValidator?.getImageUrl(decorateBean.imgFilename) ?: ""
                    val decorateSize = decorateBean.size
                    val decoratePos = decorateBean.pos
                    // The decoration is added only after the preview view and only when it has
                    // both size and pos. Its target entry therefore follows the preview's entry.
                    if (decorateSize != null && decoratePos != null) {
                        addCameraDecorateView(
                            videoRect,
                            builder,
                            decorateSize,
                            decoratePos,
                            decorateBean.picUrl.toString(),
                            getDragPos
                        )
                    }
                }
            }
        }

        // 处理音频录制互动节点
        if (node.type == TimeNodeBean.timeNodeTypeInteract &&
            (node.interact?.type == TimeNodeBean.interactTypeAudioRecord)
        ) {
            // With a null validator, no audio record view is added for this node.
            configValidator?.let { validator ->
                addAudioRecordView(
                    node.id,
                    videoRect,
                    builder,
                    node.interact,
                    validator,
                    mAudioRecordFinishedLister
                )
            }
        }

        // 处理自动循环
        if (node.interact?.autoLoop?.size != null && node.interact?.autoLoop?.pos != null
            && (node.interact?.autoLoop?.isAuto == false)
        ) {
            // This view is added whenever autoLoop has size and pos and isAuto is exactly false; a
            // null isAuto does not qualify. The check ignores node.type and interact type, so this
            // view can be added on top of any views added above.
            addSelectionView(
                videoRect,
                builder,
                node.interact,
                isCorrect = true,
                selectionBean = null,
                sizeBean = node.interact?.autoLoop?.size!!,
                posBean = node.interact?.autoLoop?.pos!!,
                myClickListener = myClickListener,
                configValidator = configValidator
            )
        }

        // Every view added above is bundled into the single controller that show() displays.
        floatController = builder.build()
    }

    /**
     * 显示浮层
     */
    fun show(activity: Activity, container: ViewGroup?) {
        // The flag becomes true even when floatController is null and nothing is shown.
        overlayShown = true
        floatController?.show(activity, container)
    }

    /**
     * 释放资源
     */
    fun release() {
        // Unlike clear(), this keeps currentNode.
        cameraPreviewAdded = false
        overlayShown = false
        // The controller is dismissed before the reference is dropped, so later show() calls do
        // nothing until showNode runs again.
        floatController?.dismiss()
        floatController = null
    }

    /**
     * 清除所有浮层
     */
    fun clear() {
        // Like release(), this resets cameraPreviewAdded.
        cameraPreviewAdded = false
        overlayShown = false
        floatController?.dismiss()
        floatController = null
        // Only clear() forgets the node. release() keeps it.
        currentNode = null
    }

    /**
     * 获取暂停状态
     */
    fun isPaused(): Boolean = paused

    /**
     * 设置暂停状态
     */
    fun setPaused(paused: Boolean) {
        // Only stored here; nothing in this class reads paused besides isPaused().
        this.paused = paused
    }

    /**
     * 获取摄像头预览区域
     */
    fun getCameraPreviewRect(): RectF? = cameraPreviewRect

    /**
     * 检查摄像头预览是否已添加
     */
    fun isCameraPreviewAdded(): Boolean = cameraPreviewAdded

    /**
     * 检查浮层是否已显示
     */
    fun isOverlayShown(): Boolean = overlayShown
}
