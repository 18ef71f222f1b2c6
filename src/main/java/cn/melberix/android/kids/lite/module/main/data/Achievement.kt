package cn.melberix.android.kids.lite.module.main.data

/**
 * The user's study totals and the progress of each package.
 */
data class Achievement(
    var ncompletedCourses: Int = 0,
    var nstars: Int = 0,
    var packageDetails: List<PackageDetail> = emptyList()
)
