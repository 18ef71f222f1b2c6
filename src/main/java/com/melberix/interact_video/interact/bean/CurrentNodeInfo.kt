/*
 * Mutable data holder pairing the current story and time node with their ids, a current time value
 * and loop settings.
 */
package com.melberix.interact_video.interact.bean

import com.melberix.interact_video.bean.CommonInteractNodeBean
import com.melberix.interact_video.bean.StoryBean
import com.melberix.interact_video.bean.TimeNodeBean

data class CurrentNodeInfo(
    var storyId: String = "",
    var timeNodeId: String = "",
    var storyBean: StoryBean? = null,
    var timeNode: TimeNodeBean? = null,
    var currentMills: Long = 0,
    var loopTime: Long = 0,
    var autoLoop: CommonInteractNodeBean.AutoLoop? = null
) {
    /**
     * Shows only the two ids, space-separated.
     */
    override fun toString(): String = "$storyId $timeNodeId"
}
