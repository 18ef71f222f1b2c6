/*
 * Tracks a guide overlay: showing it stores the controller in a shared reference. Removal at step
 * count 3 releases the guide sound, saves a flag under the key plus a suffix, and runs the
 * callback.
 */
package cn.melberix.android.kids.lite.module.math.view

import android.util.Log
import cn.melberix.android.kids.lite.common.display.CacheUtils
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnGuideChangedListener
import kotlin.jvm.internal.Ref

class StepGuideListener(
    private val stepCounter: Ref.IntRef,
    private val activity: MathStepsActivity,
    private val key: String,
    private val callback: () -> Unit,
    private val guideRef: Ref.ObjectRef<Controller>
) : OnGuideChangedListener {
    override fun onShowed(controller: Controller) {
        guideRef.element = controller
        Log.d("dot", "onShowed: ------>")
    }

    override fun onRemoved(controller: Controller) {
        Log.d("dot", "onRemoved:------> ")
        // The IntRef is shared, so this reads the caller's current count.
        if (stepCounter.element == 3) {
            activity.guideSound?.release()
            CacheUtils.putBoolean(key + "GLOBAL_TOOL_GUIDE_STATE", true)
            callback.invoke()
        }
    }
}
