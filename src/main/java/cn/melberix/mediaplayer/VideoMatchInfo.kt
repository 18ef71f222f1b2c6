package cn.melberix.mediaplayer

/**
 * What the learner did with a video, for the study reports: the control used and the play state
 * and position before and after it.
 */
class VideoMatchInfo {
    var element: String? = null
    var action: String? = null
    var interactiveType: String? = null
    var isStatusChange: String? = null
    var statusBefore: String? = null
    var statusAfter: String? = null
    var timeBefore: String? = null
    var timeAfter: String? = null
    var totalTime: String? = null
}
