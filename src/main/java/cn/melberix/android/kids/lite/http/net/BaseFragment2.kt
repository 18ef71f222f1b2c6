/*
 * Base fragment that inflates a data-bound layout and can show its view model's loadState through
 * a LoadView. It also forwards visibility and lifecycle events to the Sensors Data fragment
 * tracker. The view model is created lazily. onCreateView attaches the loadState observer only if
 * viewModel was already read, for example inside initData. EventBus registration is left to
 * subclasses through registerEventBus and unregisterEventBus.
 */
package cn.melberix.android.kids.lite.http.net

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import cn.melberix.android.kids.lite.enums.LoadState
import cn.melberix.android.kids.lite.views.LoadView
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper
import org.greenrobot.eventbus.EventBus

abstract class BaseFragment2<DB : ViewDataBinding, T : BaseViewModel2> : Fragment() {

    protected lateinit var mDataBinding: DB
    protected val dataBinding: DB get() = mDataBinding

    private var loadView: LoadView? = null

    private var viewModelOrNull :T?= null

    // Created lazily on first access
    open val viewModel: T
        get() {
            if (viewModelOrNull == null) {
                viewModelOrNull = createViewModel()
            }
            return viewModelOrNull!!
        }

    abstract fun getLayoutId(): Int

    open fun createLoadView(): LoadView? {
        return null
    }

    open fun createViewModel(): T? {
        return null
    }

    open fun initData() {

    }

    /**
     * Maps loadState the same way as the activity base. NO_NETWORK and ERROR show the error view,
     * NO_DATA shows the empty view, and any other state hides the load view.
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

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        bundle: Bundle?
    ): View? {
        mDataBinding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
        loadView = createLoadView()
        // initData runs before the check below, so reading viewModel inside initData is what makes
        // the load view follow loadState.
        initData()
        viewModelOrNull?.run {
            // Using viewLifecycleOwner drops the observer when the view is destroyed, even if the
            // fragment itself survives.
            viewModel.loadState.observe(viewLifecycleOwner) {
                updateLoadView(it)
            }
        }
        return mDataBinding.root
    }

    open fun registerEventBus() {
        // Both register and unregister check isRegistered first, so calling either one twice is
        // harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    open fun unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(
            this,
            view,
            savedInstanceState
        )
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
