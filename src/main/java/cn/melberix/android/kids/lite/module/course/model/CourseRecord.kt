package cn.melberix.android.kids.lite.module.course.model

/**
 * One studied step of a maths link, or the link itself when stepId is empty.
 */
data class CourseRecord(
    var linkId: String,
    var linkComplete: Boolean,
    var stepId: String,
    var audioUrl: String? = null,
    var stepType: Int? = null,
    var status: Int = 1,
)
