package cn.melberix.android.kids.lite.module.ide.data

/**
 * Study time of a course, in seconds.
 */
data class StudyRecordBean(
    var packageId: Int,
    var termId: Int,
    var courseId: Int,
    var type: Int,
    var studyTime: Int,
)
