/*
 * Base fragment that wraps each screen's content layout inside a shared frame and links the view
 * model's load state to an optional load view. onCreate passes arguments to onArgumentsReceived,
 * runs initData, then adds viewModel as a lifecycle observer, so viewModel must be assigned by
 * then. onCreateView inflates the frame, inflates the content into it, then calls initView,
 * getLoadView and initLiveData in that order. A property callback on loadState drives the load
 * view until onDestroyView removes it.
 */
package cn.melberix.android.kids.lite.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.base.viewmodel.BaseViewModel
import cn.melberix.android.kids.lite.databinding.FragmentBaseBinding
import cn.melberix.android.kids.lite.enums.LoadState
import cn.melberix.android.kids.lite.views.LoadView

abstract class BaseFragment<DB : ViewDataBinding, VM : BaseViewModel> : Fragment() {

    protected lateinit var binding: DB
    protected val dataBinding: DB get() = binding
    protected val mDataBinding: DB get() = binding

    protected lateinit var viewModel: VM

    private lateinit var baseBinding: FragmentBaseBinding

    private var loadView: LoadView? = null

    private var loadStateCallback: Observable.OnPropertyChangedCallback? = null

    protected abstract fun initView()
    protected abstract fun initData()
    /**
     * By default this just calls init, so a subclass may override either hook.
     */
    protected open fun initLiveData() = init()
    protected open fun init() {}

    protected abstract fun getContentLayoutId(): Int

    open fun getLoadView(): LoadView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            onArgumentsReceived(it)
        }

        initData()

        // Throws if neither onArgumentsReceived nor initData has assigned the lateinit viewModel.
        lifecycle.addObserver(viewModel)
    }

    protected open fun onArgumentsReceived(args: Bundle) {}

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // Only open and close transactions get the custom animations; returning null for any other
        // transit keeps the default behaviour.
        return when (transit) {
            FragmentTransaction.TRANSIT_FRAGMENT_OPEN -> AnimationUtils.loadAnimation(
                    context,
                    if (enter) R.anim.h_fragment_enter else R.anim.h_fragment_pop_exit
            )
            FragmentTransaction.TRANSIT_FRAGMENT_CLOSE -> AnimationUtils.loadAnimation(
                    context,
                    if (enter) R.anim.h_fragment_pop_enter else R.anim.h_fragment_exit
            )
            else -> null
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        baseBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_base, container, false)

        // Attached to layoutContent, so the content view sits inside the frame, and the frame root
        // is what this method returns.
        binding = DataBindingUtil.inflate(
                inflater, getContentLayoutId(), baseBinding.layoutContent, true
        )

        initView()

        // Called after initView, so an override can return a view taken from binding; a null
        // result means loadState is never observed.
        loadView = getLoadView()
        if (loadView != null) {
            initLoadState()
        }

        initLiveData()

        return baseBinding.root
    }

    private fun initLoadState() {
        viewModel.let { model ->
            loadStateCallback =
                    object : Observable.OnPropertyChangedCallback() {
                        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                            // Reads the current value rather than the sender; a null state is
                            // ignored and leaves the load view unchanged.
                            model.loadState.get()?.let {
                                showLoadState(it)
                            }
                        }
                    }

            model.loadState.addOnPropertyChangedCallback(loadStateCallback!!)
        }
    }

    private fun showLoadState(state: LoadState) {
        when (state) {
            LoadState.LOADING -> loadView?.showLoadingView()
            // NO_NETWORK and ERROR share the error view; any state not matched here hides the load
            // view.
            LoadState.NO_NETWORK, LoadState.ERROR -> loadView?.showErrorView()
            LoadState.NO_DATA -> loadView?.showEmptyView()
            else -> loadView?.hide()
        }
    }

    override fun onDestroyView() {
        loadStateCallback?.let {
            viewModel.loadState.removeOnPropertyChangedCallback(it)
        }
        super.onDestroyView()
    }
}
