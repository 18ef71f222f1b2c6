/*
 * Base activity that binds a layout, builds its view model and shows that view model's loadState
 * through an optional LoadView. onCreate runs in a fixed order: bars, content binding, load view,
 * view model, loadState observer, then initData. Because the observer is attached before initData,
 * any state that initData sets is already observed. Subclasses also choose background music and
 * whether a home-key receiver is registered. That receiver reports home presses through onHomeExit
 * and is unregistered in onDestroy.
 */
package cn.melberix.android.kids.lite.http.net

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import cn.melberix.android.kids.lite.audio.BackgroundMusicPlayer
import cn.melberix.android.kids.lite.enums.LoadState
import cn.melberix.android.kids.lite.views.LoadView
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.ktx.hasNavigationBar
import com.gyf.immersionbar.ktx.hideStatusBar
import com.gyf.immersionbar.ktx.showStatusBar
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.umeng.analytics.MobclickAgent
import java.lang.ref.WeakReference

abstract class BaseActivity2<DB : ViewDataBinding, T : BaseViewModel2> : AppCompatActivity() {

    private var homeWatcher: HomeWatcherReceiver? = null

    open fun contentViewId(): Int = 0

    lateinit var mDataBinding: DB
        protected set

    private var loadView: LoadView? = null

    lateinit var mViewModel: T
        protected set

    open fun createLoadView(): LoadView? {
        return null
    }

    open fun initData() {
    }

    abstract fun createViewModel(): T

    /**
     * NO_NETWORK and ERROR both show the error view, and NO_DATA shows the empty view. SUCCESS and
     * any other state hide the load view. Nothing happens when createLoadView returned null.
     */
    private fun updateLoadView(state: LoadState) {
        when (state) {
            LoadState.LOADING -> loadView?.showLoadingView()
            LoadState.NO_NETWORK -> loadView?.showErrorView()
            LoadState.NO_DATA -> loadView?.showEmptyView()
            LoadState.ERROR -> loadView?.showErrorView()
            else -> loadView?.hide()
        }
    }

    /**
     * When immersion is enabled, the status bar is shown with a dark or light font; otherwise it
     * is hidden. The navigation bar is hidden whenever the device has one. The settings are
     * applied only by the final init() call.
     */
    protected open fun initImmersionBar() {
        val immersionBar = ImmersionBar.with(this)
        if (isImmersionEnabled()) {
            showStatusBar()
            immersionBar.statusBarDarkFont(this.isStatusBarDarkFont())
        } else {
            hideStatusBar()
        }
        if (hasNavigationBar()) {
            immersionBar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
        }
        immersionBar.init()
    }

    protected open fun isImmersionEnabled(): Boolean {
        return true
    }

    protected open fun isStatusBarDarkFont(): Boolean {
        return true
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        initImmersionBar()
        mDataBinding = DataBindingUtil.setContentView(this, contentViewId())
        loadView = createLoadView()
        mViewModel = createViewModel()
        // With the activity as lifecycle owner, updates arrive only while it is at least started,
        // and the observer is removed on destroy.
        mViewModel.loadState.observe(this) { updateLoadView(it) }
        initData()

        // A nonzero resource id starts that track. The default of 0 pauses whatever background
        // music is playing.
        if (needPlayBgmResId() != 0) {
            BackgroundMusicPlayer.setResId(needPlayBgmResId())
                .play()
        } else {
            BackgroundMusicPlayer.pause()
        }

        if (needListenHome()) {
            homeWatcher = HomeWatcherReceiver(WeakReference(this))
            val filter = IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
            registerReceiver(homeWatcher, filter)
        }
    }

    /**
     * homeWatcher is non-null only when needListenHome() was true in onCreate, so only a receiver
     * that was registered gets unregistered.
     */
    override fun onDestroy() {
        super.onDestroy()
        homeWatcher?.let {
            unregisterReceiver(it)
        }
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    open fun needListenHome() = false

    open fun needPlayBgmResId(): Int {
        return 0
    }

    open fun onHomeExit() {
    }

    // Notifies onHomeExit when system dialogs are closed because the home key was pressed
    inner class HomeWatcherReceiver(private val activityRef: WeakReference<Activity>) :
        BroadcastReceiver() {
        private val mReasonKey = "reason"
        private val mHomeKeyValue = "homekey"
        /**
         * The home key is recognized by a CLOSE_SYSTEM_DIALOGS broadcast whose reason extra equals
         * homekey. Any other reason, or a missing reason, is ignored.
         */
        override fun onReceive(context: Context?, intent: Intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            val action = intent.action ?: return
            if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // android.intent.action.CLOSE_SYSTEM_DIALOGS
                val reason = intent.getStringExtra(mReasonKey)
                if (TextUtils.equals(mHomeKeyValue, reason)) {
                    // onHomeExit is skipped once the weakly held activity has been collected.
                    if (activityRef.get() != null) {
                        onHomeExit()
                    }
                }
            }
        }
    }
}
