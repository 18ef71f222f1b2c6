/*
 * Base class for fragments that each present one step of a math lesson hosted by
 * MathStepsActivity. Every subclass shares one activity-scoped MathStepsViewModel and drives the
 * host by posting to its LiveData: progress, node index, messages and video. Lifecycle events
 * (pause, resume, stop, destroy, revisit) reach the step hooks only when this fragment's
 * currentStep equals the view model's current step, so fragments that are preloaded but off screen
 * stay quiet. The loading-complete and leave-dialog callbacks are always kept locally. They are
 * pushed to the activity at once only for the current step, and otherwise later through
 * applyTransitionCallbacks or restoreCallbacks. initData must run before any member that reads
 * mActViewModel.
 */
package cn.melberix.android.kids.lite.module.math.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import cn.melberix.android.kids.lite.KidsApplication
import cn.melberix.android.kids.lite.http.net.BaseFragment2
import cn.melberix.android.kids.lite.http.net.BaseViewModel2
import cn.melberix.android.kids.lite.module.course.model.Step
import cn.melberix.android.kids.lite.module.main.view.MainActivity
import cn.melberix.android.kids.lite.module.math.model.VideoPlayerBean
import cn.melberix.android.kids.lite.module.math.viewmodel.MathStepsViewModel
import com.melberix.liu.block.bridge.EventDispatcher
import com.melberix.liu.block.receiver.NetStateReceiver

abstract class MathStepFragment<DB : ViewDataBinding, T : BaseViewModel2> :
    BaseFragment2<DB, T>() {

    private var netStateListener: NetStateReceiver.OnNetStateChangeListener? = null
    /**
     * Set in both onAttach overloads. The Activity overload casts directly and throws
     * ClassCastException for any other host.
     */
    private var activity: MathStepsActivity? = null
    /**
     * Assigned in initData. Reading it earlier, for example in a lifecycle override, throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mActViewModel: MathStepsViewModel
    /**
     * Compared by equality with the view model's current step to decide whether this fragment is
     * the active one.
     */
    var currentStep: Step? = null
    var visibleToUser: Boolean = false
    private var loadingCompleteCallback: (() -> Unit)? = null
    private var leaveDialogCancelCallback: (() -> Unit)? = null
    private var leaveDialogShowCallback: (() -> Unit)? = null
    /**
     * Private, and only ever set, to true, by preloadStep.
     */
    private var preloaded = false
    fun isPrepared(): Boolean = preloaded
    open fun onFirstLoad() {}
    open fun onDataLoaded() {}
    protected open fun onNetDisconnected() {
        EventDispatcher.postNetworkState("unknown")
    }
    open fun onNetRecovered() {}
    open fun shouldPreload(): Boolean {
        return true
    }

    fun applyTransitionCallbacks(): Boolean {
        // Pushes the stored callbacks and returns true only for a fragment that is visible and not
        // preloaded. In every other case it returns false and leaves the activity's callbacks
        // unchanged.
        if (visibleToUser && !preloaded) {
            loadingCompleteCallback?.let { activity2?.setTranisitionLoadingCompleteCallback(it) }
            leaveDialogCancelCallback?.let { activity2?.setTranisitLeaveClassDialogCancelCallback(it) }
            leaveDialogShowCallback?.let { activity2?.setTranisitLeaveClassDialogShowCallback(it) }
            return true
        }
        return false
    }

    protected val activity2: MathStepsActivity?
        get() = activity

    protected fun postNodeIndex(index: Int) {
        mActViewModel.countData.postValue(index)
    }

    protected fun setNodeNavVisible(visible: Boolean) {
        activity?.setNodeNavVisibility(visible)
    }

    protected fun setLoadingCompleteCallback(runnable: () -> Unit) {
        // The callback is always stored, but it is forwarded now only for the current step. This
        // keeps a preloaded, hidden step from replacing the active step's callback.
        loadingCompleteCallback = runnable
        if (mActViewModel.currentStep == currentStep) {
            activity?.setTranisitionLoadingCompleteCallback(runnable)
        }
    }

    protected fun setLeaveDialogCancelCallback(runnable: () -> Unit) {
        leaveDialogCancelCallback = runnable
        if (mActViewModel.currentStep == currentStep) {
            activity?.setTranisitLeaveClassDialogCancelCallback(runnable)
        }
    }

    protected fun setLeaveDialogShowCallback(runnable: () -> Unit) {
        leaveDialogShowCallback = runnable
        if (mActViewModel.currentStep == currentStep) {
            activity?.setTranisitLeaveClassDialogShowCallback(runnable)
        }
    }

    protected fun removeStubContainer() {
        activity?.removeStubContainer()
    }

    protected fun recordStartTime() {
        currentStep?.apply {
            // elapsedRealtime is monotonic and counts time spent asleep, so wall-clock changes do
            // not affect the recorded start. Nothing happens when currentStep is null.
            startTime = SystemClock.elapsedRealtime()
        }
    }

    open fun onStepChanged(currentStep: Step?) {}
    open fun onStepSelected() {}
    open fun onStepHidden() {}
    open fun onStepExit() {}
    open fun onPageStart() {}
    open fun onPageEnd() {}
    open fun onStepRelease() {}
    open fun onStepPaused() {}
    open fun onStepResumed() {}
    open fun onStepStopped() {}
    open fun onStepEnter() {
        recordStartTime()
    }

    open fun onStepRevisit() {
        // Re-selects only when this fragment holds the current step, so revisiting a hidden step
        // has no effect.
        if (mActViewModel.currentStep == currentStep) {
            onStepSelected()
        }
    }

    companion object {

    }

    override fun initData() {
        super.initData()
        // Scoped to the activity, so all step fragments in it share one instance. The factory uses
        // the activity as the saved-state owner. The !! and the cast throw if the application is
        // missing or the host is not a MathStepsActivity.
        mActViewModel = ViewModelProvider(
            requireActivity(),
            SavedStateViewModelFactory(
                KidsApplication.get()!!,
                getActivity() as MathStepsActivity
            )
        ).get(
            MathStepsViewModel::class.java
        )
        // onDestroy repeats this check to unregister, so isNetStateListenerEnabled must return the
        // same value for the fragment's whole life.
        if (isNetStateListenerEnabled()) {
            netStateListener = object : NetStateReceiver.OnNetStateChangeListener {
                override fun onDisconnected() {
                    onNetDisconnected()
                }

                override fun onConnected(type: String) {
                    onNetTypeChanged(type)
                }
            }
            NetStateReceiver.registerNetworkReceiver(context)
            NetStateReceiver.addListener(netStateListener)
        }
        // Clears the step's preloaded flag each time the data is initialised.
        currentStep?.preloaded = false
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        this.activity = activity as MathStepsActivity?
    }

    protected fun onNetTypeChanged(netTypeName: String) {
        EventDispatcher.postNetworkState(netTypeName)
    }

    public override fun onAttach(context: Context) {
        super.onAttach(context)
        // The Context overload checks the type before assigning, unlike the Activity overload
        // above.
        if (context is MathStepsActivity) {
            activity = context
        }
    }

    open fun isNetStateListenerEnabled(): Boolean {
        return false
    }

    protected fun goNextStep(index: Int = 1) {
        // The default of 1 posts a one-step advance to the view model.
        mActViewModel.progressData.postValue(index)
    }

    protected fun preloadStep(id: String) {
        // Marks this fragment prepared. A hidden fragment posts its id to messageData, and the
        // step's flag becomes true only when the fragment is visible. Hidden: the id is posted and
        // step.preloaded = false. Visible: nothing is posted and step.preloaded = true.
        preloaded = true
        if (!visibleToUser) {
            mActViewModel.messageData.postValue(id)
        }
        currentStep?.preloaded = preloaded && visibleToUser
    }

    override fun onDestroy() {
        // The receiver is unregistered before super.onDestroy. The release hook runs only for the
        // current step.
        if (isNetStateListenerEnabled()) {
            NetStateReceiver.unregisterNetworkReceiver(context)
            NetStateReceiver.removeListener(netStateListener)
        }
        if (mActViewModel.currentStep == currentStep) {
            onStepRelease()
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        if (mActViewModel.currentStep == currentStep) {
            onStepPaused()
        }
    }

    override fun onResume() {
        super.onResume()
        if (mActViewModel.currentStep == currentStep) {
            onStepResumed()
        }
    }

    override fun onStop() {
        super.onStop()
        if (mActViewModel.currentStep == currentStep) {
            onStepStopped()
        }
    }

    open fun runAction(task: () -> Unit) {
        // Runs the task at once by default. Subclasses can override this to defer or guard it.
        task()
    }

    open fun runCallback(task: () -> Unit) {
        task()
    }

    protected fun playVideo(playerBean: VideoPlayerBean) {
        mActViewModel.videoPlayerData.postValue(playerBean)
    }

    protected fun playVideoUrl(videoUrl: String) {
        mActViewModel.videoPlayerData.postValue(VideoPlayerBean(videoUrl))
    }

    protected fun sendClickEvent(element: String) {
        activity?.sendMathStepClickEvent(element)
    }

    /**
     * Hands the stored callbacks (kept while the step was preloaded, not current) to the activity,
     * the loading-complete one too: it runs as the banner opens on the step shown next.
     */
    open fun restoreCallbacks() {
        leaveDialogCancelCallback?.let {
            activity2?.setTranisitLeaveClassDialogCancelCallback(it)
        }
        leaveDialogShowCallback?.let {
            activity2?.setTranisitLeaveClassDialogShowCallback(it)
        }
        loadingCompleteCallback?.let {
            activity2?.setTranisitionLoadingCompleteCallback(it)
        }
    }

    open fun showDataErrorDialog() {
        // Marks the step prepared (posting its id, or an empty id when there is no step, if
        // hidden) before the dialog appears.
        preloadStep(currentStep?.id ?: "")
        val dialog = MathDataErrorDialog(context)
        dialog.setOnDismissListener {
            // On dismiss, and only while still attached to a host, opens MainActivity on tab index
            // 0.
            if (activity2 != null) {
                dialog.dismiss()
                val intent = Intent(context, MainActivity::class.java)
                intent.putExtra("MAIN_TAB_INDEX", 0)
                context?.startActivity(intent)
            }
        }
        dialog.show()
    }
}
