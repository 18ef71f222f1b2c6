/*
 * Groups a story's interact time nodes under one segment id; the progress flag and start/end times
 * are declared in the body, so equals, hashCode, copy and toString ignore them.
 */
package com.melberix.interact_video.interact.bean

import android.text.TextUtils
import com.melberix.interact_video.bean.TimeNodeBean

data class SegmentNodeInfoBean(
    var storyId: String,
    var segmentId:String="",
    var interactList:MutableList<TimeNodeBean>,
){
    var allowChangeProgress:Boolean=false
    var startTime:Long=0L
    var endTime:Long=0L

    // Returns the first interact node whose id matches, or null
    fun getSegmentIdByInteractId(interactId:String) : TimeNodeBean? {
        if (TextUtils.isEmpty(interactId)) return null
        interactList.forEach { node ->
            if (node.id==interactId){
                // A non-local return, so the first match ends the method.
                return node
            }
        }
        return null
    }
}
