package cn.melberix.android.kids.lite.module.ide.data

/**
 * Playback progress (whole percent) of one course video, reported with the link it belongs to.
 */
data class ProgressBarBean(
    var user_id: Long,
    var term_id: Long,
    var course_id: Long,
    var progress: Int,
) {
    var link_name: String? = null
    var element: String? = null
    var link_id: Long? = null
}
