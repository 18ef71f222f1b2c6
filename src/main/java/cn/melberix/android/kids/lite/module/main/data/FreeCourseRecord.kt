package cn.melberix.android.kids.lite.module.main.data

/**
 * One free course's study record, sent in a batch after its work is uploaded.
 */
data class FreeCourseRecord(
    var work_id: String?,
    var term_id: String?,
    var course_id: String?,
    var study_status: Boolean
)
