/*
 * Holds whether a course is completed, which defaults to false.
 */
package cn.melberix.android.kids.lite.module.ide.data

data class CourseProgressBean(
    var is_completed: Boolean = false,
)
