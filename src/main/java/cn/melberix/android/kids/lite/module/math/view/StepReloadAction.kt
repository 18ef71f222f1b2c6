/*
 * Runs the same sequence as the refresh action: it restores the fragment's callbacks, then has the
 * activity show the step.
 */
package cn.melberix.android.kids.lite.module.math.view

import cn.melberix.android.kids.lite.module.course.model.Step

internal class StepReloadAction(
    private val fragment: MathStepFragment<*, *>,
    private val activity: MathStepsActivity,
    private val step: Step
) : () -> Unit {
    override fun invoke() {
        fragment.restoreCallbacks()
        activity.showStep(step)
    }
}
