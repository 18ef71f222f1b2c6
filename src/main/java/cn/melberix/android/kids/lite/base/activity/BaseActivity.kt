/*
 * Hosts a subclass layout inside a shared wrapper layout and runs the setup hooks in a fixed order
 * in onCreate. The order is: bar styling, intent handling, wrapper inflation, child inflation into
 * the container, initData, initView2, the optional load view, then init. The viewModel must be set
 * by a subclass inside one of those hooks, because onCreate then registers it as a lifecycle
 * observer and onDestroy reads it. The load view follows viewModel.loadState through a
 * property-change callback, which onDestroy removes while also clearing any collected disposables.
 * Analytics sessions are reported on each resume and pause.
 */
package cn.melberix.android.kids.lite.base.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.databinding.ViewDataBinding
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.audio.BackgroundMusicPlayer
import cn.melberix.android.kids.lite.base.viewmodel.BaseViewModel
import cn.melberix.android.kids.lite.databinding.ActivityBaseBinding
import cn.melberix.android.kids.lite.enums.LoadState
import cn.melberix.android.kids.lite.views.LoadView
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.ktx.hasNavigationBar
import com.gyf.immersionbar.ktx.hideStatusBar
import com.gyf.immersionbar.ktx.showStatusBar
import com.umeng.analytics.MobclickAgent
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseActivity<DB : ViewDataBinding, VM : BaseViewModel> : AppCompatActivity() {

    /**
     * Binding of the subclass layout, which is attached inside the wrapper's container rather than
     * set as the content view itself.
     */
    protected lateinit var dataBinding: DB
    /**
     * Never assigned here, so it must be set in initData, initView2 or init; otherwise the
     * addObserver call in onCreate throws for an uninitialized lateinit.
     */
    protected lateinit var viewModel: VM
    protected val mDataBinding: DB get() = dataBinding
    private lateinit var mActivityBaseBinding: ActivityBaseBinding

    //页面加载状态回调
    private var loadStateCallback: Observable.OnPropertyChangedCallback? = null

    /**
     * Holds whatever createLoadView returned; while it is null, every handleLoadState call does
     * nothing.
     */
    protected var loadView: LoadView? = null
        private set

    /**
     * Created on the first addDisposable call, so it stays null and onDestroy skips clearing when
     * nothing was added.
     */
    private var disposables: CompositeDisposable? = null

    /**
     * 初始化 View
     */
    protected abstract fun initView2()

    /**
     * 初始化数据
     */
    protected abstract fun initData()

    protected abstract fun init()

    protected abstract fun contentViewId(): Int

    protected fun addDisposable(disposable: Disposable) {
        if (disposables == null) disposables = CompositeDisposable().also {
            disposables = it
        }
        disposables?.add(disposable)
    }

    override fun onResume() {
        super.onResume()
        // Paired with the MobclickAgent.onPause call so the analytics session spans each visible
        // period.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    /**
     * bgm资源
     */
    open fun needPlayBgmResId() = 0

    /**
     * 是否需要沉浸式状态栏，默认需要沉浸
     * @return Boolean
     */
    protected open fun isImmersionEnabled(): Boolean {
        return true
    }

    /**
     * 状态栏字体是否为暗色，默认为true
     * @return Boolean
     */
    protected open fun isStatusBarDarkFont() = true

    /**
     * 初始化沉浸式
     * Init immersion bar.
     */
    protected open fun initImmersionBar() {
        // Settings collect on this builder and only take effect when init() is called at the end.
        val immersionBar = ImmersionBar.with(this)
        if (isImmersionEnabled()) {
            showStatusBar()
            //状态栏字体是深色，不写默认为亮色
            immersionBar.statusBarDarkFont(isStatusBarDarkFont())
        } else {
            hideStatusBar()
        }

        // The navigation bar is hidden on any device that has one, whether or not immersion is
        // enabled.
        if (hasNavigationBar())
            immersionBar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)

        immersionBar.init()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initImmersionBar()
        // Runs before any layout is inflated, so overrides can read extras but must not touch
        // dataBinding or views yet.
        handleIntent(intent)
        mActivityBaseBinding = DataBindingUtil.setContentView(this, R.layout.activity_base)

        // Passing true attaches the child layout directly into the wrapper's container view.
        dataBinding = DataBindingUtil.inflate(layoutInflater, contentViewId(), mActivityBaseBinding.container, true)
        initData()
        initView2()
        loadView = createLoadView()
        // The state callback is registered only when a load view exists, so screens without one
        // never observe loadState.
        loadView?.let {
            initLoadState()
        }
        init()
        lifecycle.addObserver(viewModel)

        // A value of 0 means the screen has no track and pauses the shared player; any other
        // resource id is set and played.
        if (needPlayBgmResId() != 0) {
            BackgroundMusicPlayer.setResId(needPlayBgmResId()).play()
        } else {
            BackgroundMusicPlayer.pause()
        }
    }

    protected open fun handleIntent(intent: Intent) {

    }

    private fun initLoadState() {
        // The callback ignores which property changed and re-reads the current value; a null state
        // is skipped.
        loadStateCallback = object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                viewModel.loadState.get()?.let {
                    handleLoadState(it)
                }
            }

        }
        viewModel.loadState.addOnPropertyChangedCallback(loadStateCallback!!)
    }

    internal fun handleLoadState(loadState: LoadState) {
        when (loadState) {
            // NO_NETWORK and ERROR both show the error view, and any other state hides the load
            // view.
            LoadState.LOADING -> loadView?.showLoadingView()
            LoadState.NO_NETWORK -> loadView?.showErrorView()
            LoadState.NO_DATA -> loadView?.showEmptyView()
            LoadState.ERROR -> loadView?.showErrorView()
            else -> loadView?.hide()
        }
    }

    override fun onDestroy() {
        // Detaching the callback stops loadState from holding this activity after it is destroyed;
        // it is null when no load view was created.
        viewModel.let { model -> loadStateCallback?.let { model.loadState.removeOnPropertyChangedCallback(it) } }
        disposables?.clear()
        super.onDestroy()
    }

    /**
     * 创建页面加载状态控件
     * */
    open fun createLoadView(): LoadView? {
        // The default returns null, which turns off load-state display for the subclass.
        return null
    }
}
