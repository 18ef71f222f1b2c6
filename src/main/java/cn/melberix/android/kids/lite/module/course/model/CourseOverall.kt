package cn.melberix.android.kids.lite.module.course.model

/**
 * A maths course: its links in order, the resources to download first and the tool versions it
 * needs.
 */
data class CourseOverall(
    var courseName: String? = null,
    var classId: String? = null,
    var linkList: List<Link> = emptyList(),
    var resourceList: List<Resource> = emptyList(),
    var mathlandVersion: String? = null,
    var mathGameVersion: String? = null,
)
