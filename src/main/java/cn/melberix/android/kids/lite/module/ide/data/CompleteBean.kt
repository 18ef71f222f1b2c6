package cn.melberix.android.kids.lite.module.ide.data

/**
 * Marks a course as completed.
 */
data class CompleteBean(
    var term_id: Long,
    var course_id: Long,
)
