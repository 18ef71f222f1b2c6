/*
 * Callback that only tracks state. It adds the disposable to the view model and sets loadState to
 * LOADING on start and SUCCESS on completion. Results and failures are ignored.
 */
package cn.melberix.android.kids.lite.http.net

import cn.melberix.android.kids.lite.enums.LoadState
import io.reactivex.disposables.Disposable

class ViewModelCallback<T>(private val viewModel: BaseViewModel2?) : RequestCallback<T> {
    override fun onSuccess(data: T?) {
    }

    override fun onFailure(code: Int, msg: String) {
    }

    override fun setDisposable(disposable: Disposable?) {
        if (viewModel == null || disposable == null) return
        viewModel.addDisposable(disposable)
    }

    override fun onStart() {
        // Unlike AbstractViewModelCallback, this does not check showLoading(). Setting value
        // directly must happen on the main thread.
        if(viewModel != null && isCallbackEnabled()){
            viewModel.loadState.value = LoadState.LOADING
        }
    }

    override fun onComplete() {
        if(viewModel != null && isCallbackEnabled()){
            viewModel.loadState.value = LoadState.SUCCESS
        }
    }

    fun isCallbackEnabled(): Boolean  = RequestCallback.RequestCallbackDefaults.isEnabled(this)
}
