package cn.melberix.android.kids.lite.module.ide.data

/**
 * Hands a course work in for review.
 */
class CommitRecordBean {
    var work_id: Long = 0
    var term_id: Long = 0
    var course_id: Long = 0
    var link_id: Long = 0
    var step_id: String? = null
}
