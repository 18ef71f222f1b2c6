/*
 * Finishes the last step at index 0 through the kids tool, but only when the tool type is KIDS and
 * the activity marks the tool completed.
 */
package cn.melberix.android.kids.lite.module.math.view

import cn.melberix.android.kids.lite.module.course.model.InteractiveVideo

internal class InteractiveVideoKidsAction(
    private val interactiveVideo: InteractiveVideo,
    private val activity: MathStepsActivity
) : () -> Unit {
    override fun invoke() {
        if (interactiveVideo.toolType == InteractiveVideo.Type.KIDS.value) {
            if (activity.kidsToolCompleted) {
                activity.actuallyHandleLastStep(index = 0, fromKidsTool = true)
            }
        }
    }
}
