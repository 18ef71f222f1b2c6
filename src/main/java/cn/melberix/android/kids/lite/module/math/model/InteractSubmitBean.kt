package cn.melberix.android.kids.lite.module.math.model

/**
 * The report that a work made in an interactive lesson was handed in.
 */
class InteractSubmitBean {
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
    var bcmUrl: String? = null
}
