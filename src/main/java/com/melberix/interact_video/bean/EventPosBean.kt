package com.melberix.interact_video.bean

import java.io.Serializable

/**
 * Position of an interaction on the video, as fractions (0..1) of the video's width and height.
 */
data class EventPosBean(
    var x: Float = 0f,
    var y: Float = 0f,
) : Serializable
