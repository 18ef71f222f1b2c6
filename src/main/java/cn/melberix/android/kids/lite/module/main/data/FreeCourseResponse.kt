package cn.melberix.android.kids.lite.module.main.data

/**
 * The server's id for an uploaded free work.
 */
data class FreeCourseResponse(var work_id: String?)
