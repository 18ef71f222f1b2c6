package cn.melberix.android.kids.lite.module.course.model

/**
 * The course path of one package term: its chapters, art and where the child is.
 */
data class CoursePathData(
    var packageName: String? = null,
    var chapters: List<ChaptersBean> = emptyList(),
    var packageListPopup: String? = null,
    var packageBackgroundHeaderImg: String? = null,
    var packageBackgroundRepeatImg: String? = null,
    var currentPosition: Int = 0,
    /** "0" when the package has no free course. */
    var currentFreeCourseId: String? = null,
    var courseProgram: Int = 0,
    var courseTotal: Int = 0,
)
