package cn.melberix.android.kids.lite.module.math.model

/**
 * The report of an operation in an interactive video: the control used and the idle time before it.
 */
class InteractOperateBean {
    var userId: String? = null
    var termId: String? = null
    var courseId: String? = null
    var packageId: String? = null
    var linkId: String? = null
    var linkName: String? = null
    var complete: String? = null
    var toolType: String? = null
    var lessonType: String? = null
    var sectionId: String? = null
    var storyName: String? = null
    var last: String? = null
    var element: String? = null
    var operateTime: String? = null
    var time: String? = null
    var stepId: String? = null
    var stepName: String? = null
    var stepType: String? = null
}
