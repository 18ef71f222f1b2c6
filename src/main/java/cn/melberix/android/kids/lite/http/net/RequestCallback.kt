/*
 * Callback contract for requests: start, success or failure, and completion, plus a hook that
 * hands over the disposable.
 */
package cn.melberix.android.kids.lite.http.net

import io.reactivex.disposables.Disposable

interface RequestCallback<T> {
    fun onSuccess(data: T?)
    fun onFailure(code: Int, msg: String) {}
    /**
     * A null error message becomes an empty string before it reaches onFailure.
     */
    fun onError(code: Int, e: String?) = onFailure(code, e ?: "")
    fun showLoading(): Boolean = true
    fun setDisposable(disposable: Disposable?)
    fun onStart()
    fun onComplete()

    object RequestCallbackDefaults {
        @JvmStatic
        fun <T> isEnabled(callback: RequestCallback<T>): Boolean = true
    }
}
