package com.melberix.interact_video.bean

import java.io.Serializable

/**
 * One story of an interactive video: a video file and the time nodes played over it.
 */
data class StoryBean(
    var id: String? = "",
    var name: String? = "",
    var vidFilename: String? = "",
    var timeNodes: MutableList<TimeNodeBean>? = null,
    var allowChangeProgress: Boolean? = false,
    var next: NextStory? = null,
) : Serializable {

    /**
     * Where playback goes next: a story, and optionally a time node inside it.
     */
    data class NextStory(
        var storyId: String? = "",
        var timeNodeId: String? = "",
    ) : Serializable
}
