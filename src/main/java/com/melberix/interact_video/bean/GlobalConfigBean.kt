package com.melberix.interact_video.bean

import java.io.Serializable

/**
 * A media file of the config (video, image or audio): its CDN url and, for videos, its length in
 * seconds.
 */
data class GlobalConfigBean(
    var cdnUrl: String? = "",
    var duration: String? = "",
) : Serializable
