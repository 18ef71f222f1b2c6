/*
 * Action that has the activity complete the current step at the stored index.
 */
package cn.melberix.android.kids.lite.module.math.view

internal class ProgressIndexAction(
    private val activity: MathStepsActivity,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        activity.completeCurrentStepAt(index)
    }
}
