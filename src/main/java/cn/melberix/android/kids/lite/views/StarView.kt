/*
 * Lays out three equal-width star images side by side and lights the first starNum of them,
 * leaving the rest grey.
 */
package cn.melberix.android.kids.lite.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.module.course.model.CoursesBean

/**
 * The three stars under a course on the course path: as many lit as the course's starNum.
 */
class StarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val stars = List(MAX_STARS) { ImageView(context) }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        stars.forEach { addView(it, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)) }
        setStarCount(0)
    }

    fun setStarLev(course: CoursesBean?) {
        // A null course shows no lit stars.
        setStarCount(course?.starNum ?: 0)
    }

    private fun setStarCount(count: Int) {
        // Stars whose index is below count are lit. A count of 2 lights the first two, counts
        // above 3 light all, and counts of 0 or less light none.
        stars.forEachIndexed { index, star ->
            star.setImageResource(if (index < count) R.drawable.course_detail_star else R.drawable.course_detail_star_gray)
        }
    }

    companion object {
        private const val MAX_STARS = 3
    }
}
