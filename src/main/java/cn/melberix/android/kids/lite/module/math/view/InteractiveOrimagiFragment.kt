/*
 * Hosts the robot control panel inside the lesson. initView builds an OrimagiLayout, gives it the
 * unlocked mode and video URL from the shared lesson view model, and sends every event the layout
 * collects to AnalyticsReporter as JSON. Each time the tab is shown, onPageShow marks the layout
 * visible. Unless the robot is already connected, it then prepares Bluetooth through a headless
 * OriSupportFragment and connects. onInvisible only reports the hidden state, and onDestroy stops
 * the helper and drops the layout.
 */
package cn.melberix.android.kids.lite.module.math.view

import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.BuildConfig
import cn.melberix.android.kids.lite.databinding.FragmentInteractiveOrimagiBinding
import cn.melberix.android.kids.lite.module.math.viewmodel.InteractiveCourseViewModel
import cn.melberix.android.kids.lite.tracking.AnalyticsReporter
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.orimagi_robot.OriSupportFragment
import com.melberix.orimagi_robot.callback.BleResultCallback
import com.melberix.orimagi_robot.callback.ConnectCallback
import com.melberix.orimagi_robot.callback.DataCollector
import com.melberix.orimagi_robot.ui.OrimagiLayout

/**
 * The robot tool tab of a maths lesson: the Orimagi control panel, with the modes the lesson
 * unlocks; it connects to the robot when shown and lets go of it when hidden or closed.
 */
class InteractiveOrimagiFragment :
    InteractiveCourseFragment<FragmentInteractiveOrimagiBinding, InteractiveCourseViewModel>() {

    /**
     * Scoped to the activity, so it is the same instance the other lesson tabs share.
     */
    private val courseViewModel: InteractiveCourseViewModel by activityViewModels()
    private var orimagiLayout: OrimagiLayout? = null

    override fun getLayoutId(): Int = R.layout.fragment_interactive_orimagi

    override fun initView() {
        val layout = OrimagiLayout(requireContext())
        mDataBinding.orimagiView.addView(layout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // When the lesson has no robot, both the mode and the video URL reach the layout as null.
        val robot = courseViewModel.video?.robot
        layout.setupUnlockData(robot?.openMode, robot?.videoUrl, BuildConfig.DEBUG, object : DataCollector {
            override fun collect(event: String, data: Map<String, Any?>) {
                // Wraps the event name and its data into one JSON object with the keys "event" and
                // "data".
                AnalyticsReporter.reportEventJson(com.google.gson.Gson().toJson(mapOf("event" to event, "data" to data)))
            }
        })
        orimagiLayout = layout
    }

    override fun onPageShow() {
        orimagiLayout?.notifyVisibilityChanged(true)
        orimagiLayout?.showConnectView(null)
        val layout = orimagiLayout ?: return
        // Nothing more to do while the robot is still connected from an earlier showing.
        if (layout.helper.isConnected) return
        // Bluetooth LE, switched on (asked for, error 1001 when refused) and location, before the scan.
        val support = childFragmentManager.findFragmentByTag("ori_support") as? OriSupportFragment
            ?: OriSupportFragment().also { childFragmentManager.beginTransaction().add(it, "ori_support").commitNow() }
        // The support fragment is looked up by tag first, so repeated showings reuse one instance;
        // commitNow adds it at once so startBluetooth can use it straight away.
        support.startBluetooth(null, object : BleResultCallback {
            override fun onSuccess() = connect(layout)
            // Errors are dropped, so the panel stays unconnected until the tab is shown again.
            override fun onError(code: Int) {}
        })
    }

    private fun connect(layout: OrimagiLayout) {
        layout.connectHelper(false, object : ConnectCallback {
            override fun onStart() {}
            override fun onProgress(progress: Int) {}
            override fun onSuccess(version: String) {
                // Attaches the layout's existing connect container, or a new empty
                // ConstraintLayout when it has none.
                layout.attachContainerConnect(layout.containerConnect ?: ConstraintLayout(layout.context))
            }
            override fun onFinish() {}
            override fun onReady() {}
        })
    }

    override fun onInvisible() {
        orimagiLayout?.notifyVisibilityChanged(false)
    }

    override fun onDestroy() {
        // Stops the layout's helper and clears the reference before the base teardown runs.
        orimagiLayout?.stopHelper()
        orimagiLayout = null
        super.onDestroy()
    }
}
