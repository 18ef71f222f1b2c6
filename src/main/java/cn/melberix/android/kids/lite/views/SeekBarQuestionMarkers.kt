/*
 * Draws question markers onto a SeekBar's ConstraintLayout parent, each a small dot placed at the
 * question's time as a share of the bar width. Each dot also gets a status icon directly above it,
 * showing whether the question was answered. addQuestionMarkers creates the views and stores the
 * seek bar, the duration and two lookup maps. markAnswered and updateMarkerPositions rely on that
 * stored state, so they only take effect after a successful add. updateMarkerPositions re-runs the
 * position math for every stored dot, for use once the bar has real width.
 */
package cn.melberix.android.kids.lite.views

import android.content.Context
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.KidsApplication
import cn.melberix.android.kids.lite.module.course.model.Question

class SeekBarQuestionMarkers {
    /**
     * Sizes are read from the application's resources at construction, so
     * KidsApplication.application must already be set or the !! throws.
     */
    private var markerWidth: Int = KidsApplication.application!!.resources.getDimension(R.dimen.dp_6).toInt()
    private var markerHeight: Int = KidsApplication.application!!.resources.getDimension(R.dimen.dp_6).toInt()
    @DrawableRes
    private var markerIconRes = R.drawable.sp_69dcff_8

    private var statusWidth: Int = KidsApplication.application!!.resources.getDimension(R.dimen.dp_18).toInt()

    private var statusHeight: Int = KidsApplication.application!!.resources.getDimension(R.dimen.dp_18).toInt()
    @DrawableRes
    private var okIconRes = R.drawable.question_ok

    @DrawableRes
    private var noIconRes = R.drawable.question_no

    /**
     * Keyed by the question object, so updateMarkerPositions can reread each pointTimeMill.
     */
    private val markerViews: ArrayMap<Question, ImageView> = ArrayMap()
    /**
     * Keyed by question id; a later question with the same id replaces the earlier entry, and
     * markAnswered then reaches only the later icon.
     */
    private val statusIcons: ArrayMap<Long, ImageView> = ArrayMap()
    private var durationMs: Long = 0

    lateinit var mSeekBar: SeekBar

    fun addQuestionMarkers(context: Context, seekBar: SeekBar, questions: List<Question?>?, durationMs: Long) {
        mSeekBar = seekBar
        // mSeekBar is assigned even on this early return, but durationMs keeps its previous value.
        if (questions.isNullOrEmpty() || durationMs <= 0) return

        // Throws ClassCastException unless the bar sits directly in a ConstraintLayout.
        val seekBarParent = seekBar.parent as ConstraintLayout
        this.durationMs = durationMs

        questions.forEach { question ->
            if (question == null) return@forEach

            // Keeping points inside 0..durationMs keeps the computed share at 100% or less, so no
            // dot lands past the bar's end.
            if (question.pointTimeMill < 0 || question.pointTimeMill > durationMs) return@forEach

            // The id is generated up front so the status icon below can anchor to this dot.
            val markerViewId = View.generateViewId()
            ImageView(context).apply {
                val params = ConstraintLayout.LayoutParams(markerWidth, markerHeight)
                // Tying top and bottom to the bar centres the dot vertically on it; only the start
                // margin sets its horizontal place.
                params.bottomToBottom = seekBar.id
                params.topToTop = seekBar.id
                params.startToStart = seekBar.id
                params.marginStart = positionToMargin(question.pointTimeMill, durationMs, seekBar)
                setImageResource(markerIconRes)
                scaleType = ImageView.ScaleType.FIT_CENTER
                id = markerViewId

                seekBarParent.addView(this, params)
                markerViews[question] = this
            }
            ImageView(context).apply {
                val params = ConstraintLayout.LayoutParams(statusWidth, statusHeight)
                val statusId = View.generateViewId()
                // 状态图标位于标记点正上方
                params.startToStart = markerViewId
                params.endToEnd = markerViewId
                params.bottomToTop = markerViewId
                params.bottomMargin = KidsApplication.application!!.resources.getDimension(R.dimen.dp_2).toInt()
                scaleType = ImageView.ScaleType.FIT_CENTER
                // A null or false hadAnswer both show the unanswered icon.
                setImageResource(if (question.hadAnswer == true) okIconRes else noIconRes)
                id = statusId
                statusIcons[question.id] = this
                seekBarParent.addView(this, params)


            }
        }
    }



    /**
     * 当题目被回答
     */
    fun markAnswered(id: Long) {
        // Unknown ids are ignored.
        val imageView = statusIcons[id] ?: return
        imageView.setImageResource(okIconRes)

    }


    /**
     * Integer math truncates to whole percent first; for example, width 500, point 30000 and
     * duration 120000 give 25%, so the margin is 125. A point of 1000 gives 0%, so the margin is
     * 0. Before layout the width is 0, so every margin is 0.
     */
    fun positionToMargin(pointTimeMill: Long, durationMs: Long, seekbar: SeekBar): Int {
        return (seekbar.width * (pointTimeMill * 100L / durationMs) / 100L).toInt()
    }

    fun updateMarkerPositions() {
        // Nothing to move if no markers were added or no valid duration was stored.
        if (markerViews.isEmpty() || durationMs <= 0) return

        markerViews.forEach {
            (it.value.layoutParams as ConstraintLayout.LayoutParams).apply {

                marginStart = positionToMargin(it.key.pointTimeMill, durationMs, mSeekBar)
                // Reassigning layoutParams makes the view request a new layout with the new
                // margin.
                it.value.layoutParams = this
            }
        }
    }

}
