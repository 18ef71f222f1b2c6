/*
 * Handles the action after a link is finished, with the cases checked in order. An unlocked page
 * with a next link opens that link and closes this page. A page that needs work submitted hides
 * and resets the completion view, then clicks next step. Otherwise the view's back callback runs,
 * if it is set.
 */
package cn.melberix.android.kids.lite.module.math.view

import android.view.View
import cn.melberix.android.kids.lite.module.course.model.Link
import cn.melberix.android.kids.lite.tracking.AnalyticsReporter

internal class NextLinkNavigationAction(
    private val isUnlock: Boolean,
    private val nextLink: Link?,
    private val activity: MathStepsActivity,
    private val isNeedSubmitWork: Boolean
) : () -> Unit {
    override fun invoke() {
        when {
            isUnlock && nextLink != null -> {
                AnalyticsReporter.reportToastClick("MathStepsActivity", 1)
                activity.performNormalDetailUi(nextLink)
                activity.finish()
                // Zero resources turn off both the exit and the enter animations for this finish.
                activity.overridePendingTransition(0, 0)
            }

            isNeedSubmitWork -> {
                val linkCompleteView = activity.mDataBinding.lcvMath
                linkCompleteView.setVisibility(View.GONE)
                linkCompleteView.resetButtons()
                activity.mDataBinding.stepNext.performClick()
            }

            else -> {
                activity.mDataBinding.lcvMath.onBack?.invoke()
            }
        }
    }
}
