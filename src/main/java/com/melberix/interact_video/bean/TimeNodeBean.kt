/*
 * Holds one story-timeline node that can be passed whole through Java serialization, along with
 * string constants for the values its type and interaction fields are compared against.
 */
package com.melberix.interact_video.bean

import java.io.Serializable

/**
 * Every field is mutable, and only interact and next lack defaults. The time is kept as a string
 * starting at "0", so readers parse it themselves.
 */
data class TimeNodeBean(
    var id: String = "",
    var type: String = "",
    var name: String = "",
    var parentStoryId: String = "",
    var time: String = "0",
    var allowSkip: Boolean = false,
    var interact: CommonInteractNodeBean?,
    var allowChangeProgress: Boolean = false,
    var next: StoryBean.NextStory?,
) : Serializable {
    /**
     * These are plain vals on the companion rather than const, so Java code reads them through
     * Companion getters.
     */
    companion object {
        val interactTypeSimpleSelect: String = "simple-select" //单选
        val interactTypeDragNDrop: String = "drag-n-drop" //托拽
        val interactTypeBranchStory: String = "branch-story"
        val interactTypeComplexSelect: String = "complex-select" //多选
        val interactTypeAutoPause: String = "auto-pause" //停顿
        val timeNodeTypeSegment: String = "segment" //片段
        val timeNodeTypeInteract: String = "interact" //互动
        val cameraPreviewInteract: String = "video-record"
        val interactTypeAudioRecord = "audio-record"

        val OPERATION_CLICK2KIT = "clickToKit" //互动显示，点击按钮进入trk
        val OPERATION_AUTO2KIT = "autoToKit" //互动自动进入互动trk
        val OPERATION_CLICK2PLAY = "play" //互动显示，整体点击直接播放
    }
}
