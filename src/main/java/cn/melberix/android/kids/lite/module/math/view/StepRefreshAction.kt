/*
 * Action that restores the fragment's callbacks, then asks the activity to show the given step.
 */
package cn.melberix.android.kids.lite.module.math.view

import cn.melberix.android.kids.lite.module.course.model.Step

internal class StepRefreshAction(
    private val fragment: MathStepFragment<*, *>,
    private val activity: MathStepsActivity,
    private val step: Step
) : () -> Unit {
    override fun invoke() {
        fragment.restoreCallbacks()
        activity.showStep(step)
    }
}
