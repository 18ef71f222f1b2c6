/*
 * Plain holder for a progress report: fourteen nullable string fields, all null until a caller
 * sets them, with no checks or conversions.
 */
package cn.melberix.android.kids.lite.module.math.model

/**
 * The report of the progress reached in an interactive video.
 */
class InteractProgressBean {
    var userId: String? = null
    var termId: String? = null
    var courseId: String? = null
    var packageId: String? = null
    var linkId: String? = null
    var linkName: String? = null
    var complete: String? = null
    var toolType: String? = null
    var lessonType: String? = null
    var sectionId: String? = null
    var storyName: String? = null
    var last: String? = null
    var element: String? = null
    var playTime: String? = null
}
