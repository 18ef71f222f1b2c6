/*
 * Serializable config with the stories, the current story and time node ids, and string-keyed maps
 * of video, image and audio entries.
 */
package com.melberix.interact_video.interact.bean

import com.melberix.interact_video.bean.GlobalConfigBean
import com.melberix.interact_video.bean.StoryBean
import java.io.Serializable

data class InteractConfig(
    internal var stories: List<StoryBean>?,
    internal var version: Int = 1,
    internal var currentStoryId: String = "",
    internal var currentTimeNodeId: String = "",
    internal var videos: MutableMap<String, GlobalConfigBean>?,
    internal var images: MutableMap<String, GlobalConfigBean>?,
    internal var audios: MutableMap<String, GlobalConfigBean>?,
) : Serializable {
    /**
     * True when at least one story exists; a null list counts as zero.
     */
    val isNormal
        get() = (stories?.size ?: 0) >= 1

    /**
     * Gives code outside the module read access to the module-internal version.
     */
    fun getVersion(): Int = version

    companion object {
        const val INTERACT_VIDEO_VERSION = 2
    }
}
