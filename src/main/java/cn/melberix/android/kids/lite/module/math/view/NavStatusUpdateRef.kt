/*
 * Invokable wrapper that asks the activity to refresh its node adapter each time it is called.
 */
package cn.melberix.android.kids.lite.module.math.view

internal class NavStatusUpdateRef(
    private val activity: MathStepsActivity
) : () -> Unit {
    fun callUpdateNavNodeStatus() {
        activity.refreshNodeAdapter()
    }

    override fun invoke() {
        callUpdateNavNodeStatus()
    }
}
