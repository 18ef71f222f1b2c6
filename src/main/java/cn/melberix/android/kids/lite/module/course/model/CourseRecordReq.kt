package cn.melberix.android.kids.lite.module.course.model

/**
 * The studied steps of a maths course, sent in one request.
 */
data class CourseRecordReq(
    var packageId: Int,
    var termId: Int,
    var courseId: Int,
    var records: List<CourseRecord>,
)
