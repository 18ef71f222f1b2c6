/*
 * Mirrors a request's lifecycle into a BaseViewModel2. The request's disposable joins the view
 * model's disposables, and onStart and onComplete set loadState. With a null view model, each hook
 * does nothing.
 */
package cn.melberix.android.kids.lite.http.net

import cn.melberix.android.kids.lite.enums.LoadState
import io.reactivex.disposables.Disposable

abstract class AbstractViewModelCallback<T>(private val viewModel: BaseViewModel2?) :  RequestCallback<T>{


    override fun setDisposable(disposable: Disposable?) {
        if (viewModel == null || disposable == null) return
        viewModel.addDisposable(disposable)
    }

    override fun onStart() {
        // LOADING is set only when showLoading() is true, so requests that opt out leave the
        // loading view alone.
        if(viewModel != null && isCallbackEnabled() && showLoading()){
            viewModel.loadState.value = LoadState.LOADING
        }
    }

    override fun onComplete() {
        if(viewModel != null && isCallbackEnabled()){
            viewModel.loadState.value = LoadState.SUCCESS
        }
    }

    open fun isCallbackEnabled(): Boolean  = RequestCallback.RequestCallbackDefaults.isEnabled(this)


}
