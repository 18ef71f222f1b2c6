package com.melberix.interact_video.bean

import java.io.Serializable

/**
 * Size of an interaction on the video, as fractions (0..1) of the video's width and height.
 */
data class EventSizeBean(
    var width: Float = 0f,
    var height: Float = 0f,
) : Serializable
