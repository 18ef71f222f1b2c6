/*
 * Handles a tap on a node step: it toggles node navigation and passes the current fragment, if
 * there is one, an action that switches to that node. It also tracks the click and records a
 * statistic for interactive-video fragments.
 */
package cn.melberix.android.kids.lite.module.math.view

import cn.melberix.android.kids.lite.module.math.model.NodeStepsBean

internal class NodeStepsClickAction(
    private val activity: MathStepsActivity,
    private val nodeStepsBean: NodeStepsBean
) : () -> Unit {
    override fun invoke() {
        activity.toggleNodeNav()
        activity.currentFragment?.runAction(NodeStepsRefreshAction(activity, nodeStepsBean))
        activity.mViewModel.trackStepClick("progressbar_click")
        if (activity.currentFragment is InteractVideoStepFragment) {
            activity.interactiveCourseViewModel.recordStatistic("1", activity.interactViewStatisticData, 1)
        }
    }
}
