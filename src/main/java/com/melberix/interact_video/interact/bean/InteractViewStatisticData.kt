package com.melberix.interact_video.interact.bean

/**
 *  数据上报数据
 */
data class InteractViewStatisticData(
    var sectionId: String = "",
    var storyName: String = "",
    var courseLength: String = "",
    var sectionTime: String = "",
    var playTime: String = "",
    var isLast: Boolean = false
)
