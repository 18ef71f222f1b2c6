package cn.melberix.android.kids.lite.module.ide.data

/**
 * Marks a course as attended.
 */
data class UploadStatusBean(
    var package_id: Long,
    var term_id: Long,
    var course_id: Long,
)
