/*
 * Holds one course-page click record: page defaults to course, the package, course, term and
 * element values are optional, and the companion holds fixed string constants.
 */
package cn.melberix.android.kids.lite.module.course.model

import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper as AccountHelper

class ClickMarkEvBean {
    //页面
    var page = "course"
    /**
     * The user id is fetched once, when the object is built, and turned into a string by
     * concatenating it onto an empty string.
     */
    var userId = "" + AccountHelper.getUserId()

    var packageName: String? = null
    var packageId: String? = null

    var courseId: String? = null
    var termId:String? = null


    var element: String? = null


    companion object {
        const val MATH_TAB = "math_tab"
        const val CODE_TAB = "code_tab"
        const val ART_TAB = "art_tab"
        const val COURSE_MESSAGE = "course_message"
        const val PACKAGE = "package"
        const val ACHIEVEMENT = "achievement"
        const val CODEMON_ENTER = "codemon_enter"

    }
}
