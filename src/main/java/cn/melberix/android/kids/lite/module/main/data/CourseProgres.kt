package cn.melberix.android.kids.lite.module.main.data

/**
 * Finished and total lessons of one package, as integer strings.
 */
data class CourseProgres(
    var packageName: String? = null,
    var finishedCount: String = "0",
    var totalCount: String = "0"
)
