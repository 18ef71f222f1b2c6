/*
 * Describes one course as a list entry, joining course, package and term ids with star counts,
 * unlock time and work states, and can be saved with Java serialization. Serialization skips the
 * three @Transient display fields, so a deserialized copy has groupIdx and groupCount at 0 and
 * drawable null.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.graphics.drawable.GradientDrawable
import java.io.Serializable

data class CourseItem(
    val courseId: Long,
    val courseName: String,
    val coursePreviewUrl: String,

    val packageId: Long,
    val packageName: String,
    val termId: Long,

    val countTotalStars: Int,
    val countHasStars: Int,
    var unlockTime: Long,
    val wasUnlock: Boolean,
    val bcmWorkState: Int,
    val videoWorkState: Int,
    val wasClicked: Boolean,
    var courseContentType: Int,
    val courseLessonType: Int,

    /*显示时附属的数据*/

    @Transient var groupIdx: Int,
    @Transient var groupCount: Int,
    @Transient var drawable: GradientDrawable?

) : Serializable {
    enum class State(val value: Int) {
        UNREVIEW(0),
        PASS(1),
        UNPASS(2),
        UNCOMMIT(3),
        ;
    }

    /**
     * Lesson type codes start at 1, so a value of 0 matches no constant.
     */
    enum class LessonType(val value: Int) {
        NORMAL(1),
        INTERACTIVE(2)
    }

}
