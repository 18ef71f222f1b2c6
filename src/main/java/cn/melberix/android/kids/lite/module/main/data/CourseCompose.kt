package cn.melberix.android.kids.lite.module.main.data

/**
 * The package list and the signed-in user's info, loaded together.
 */
data class CourseCompose(var list: List<CoursePackageItem>?, var info: PersonInfo?)
