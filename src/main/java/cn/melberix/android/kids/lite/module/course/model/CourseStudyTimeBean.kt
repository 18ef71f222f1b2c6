package cn.melberix.android.kids.lite.module.course.model

import java.io.Serializable

/**
 * Time spent in one maths lesson: counted between resume and stop, kept in the cache until it is
 * uploaded.
 */
class CourseStudyTimeBean : Serializable {
    var courseId: String? = null
    var termId: String? = null
    var userId: String? = null
    var studyTime: Long = 0L
    var resumeTime: Long = 0L
    var stopTime: Long = 0L
    var isUpload: Boolean = false
}
