/*
 * Action that makes the activity switch its fragment to the given node step when run.
 */
package cn.melberix.android.kids.lite.module.math.view

import cn.melberix.android.kids.lite.module.math.model.NodeStepsBean

internal class NodeStepsRefreshAction(
    private val activity: MathStepsActivity,
    private val nodeStepsBean: NodeStepsBean
) : () -> Unit {
    override fun invoke() {
        activity.changeFragment(nodeStepsBean)
    }
}
