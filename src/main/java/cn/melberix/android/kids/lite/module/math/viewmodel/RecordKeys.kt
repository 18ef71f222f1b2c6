package cn.melberix.android.kids.lite.module.math.viewmodel

import cn.melberix.android.kids.lite.module.course.model.CourseDetailParams

/**
 * Keys of the progress records a maths lesson leaves in the user's store: one per link of a
 * course, and one naming the link last opened in that course.
 */
object RecordKeys {
    @JvmStatic
    fun keyByLink(linkId: String?, params: CourseDetailParams?): String =
        "${keyForLinkId(params)}_$linkId"

    @JvmStatic
    fun keyForLinkId(params: CourseDetailParams?): String =
        "${params?.coursePackageId}_${params?.termsId}_${params?.courseId}"
}
