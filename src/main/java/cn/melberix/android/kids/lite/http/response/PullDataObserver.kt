/*
 * Adapts an RxJava Observer to a RequestCallback: onSubscribe starts the callback and hands it the
 * Disposable, onNext ends it and passes the value to the subclass's handleData, and onError ends
 * it and turns the throwable into a numeric code and message. HTTP errors keep their status code
 * and error body text, and a 401 logs the account out before reporting. Timeout, connect,
 * unknown-host and other failures all use code -1000. A throwable whose message equals the
 * exception tag is dropped without reaching the callback's onError.
 */
package cn.melberix.android.kids.lite.http.response

import android.text.TextUtils
import cn.melberix.android.kids.lite.http.net.ErrorMessages
import cn.melberix.android.kids.lite.http.net.RequestCallback
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.HttpException

abstract class PullDataObserver<T>(pullDataRequestListenerImp: RequestCallback<T>?) : Observer<T> {

    private val listener: RequestCallback<T>? = pullDataRequestListenerImp

    private val exceptionTag = "customException"
    /**
     * Messages starting with this prefix carry user-facing text after the first '&', e.g.
     * "customExceptionfortips&Retry later" reports "Retry later"; the tag itself contains no '&'.
     */
    private val tipsPrefix = "${exceptionTag}fortips&"

    override fun onComplete() {
    }

    override fun onError(t: Throwable) {
        // The callback's onComplete fires before onError, so the request is marked finished before
        // the failure is reported.
        listener?.onComplete()
        when (t) {
            is HttpException -> {
                if (t.code() == 401) MelbeRixAccountHelper.logout()
                listener?.onError(code = t.code(), e = t.response()?.errorBody()?.string())
            }
            is SocketTimeoutException -> listener?.onError(
                code = -1000,
                e = ErrorMessages.socketTimeout
            )
            is ConnectException -> listener?.onError(
                code = -1000,
                e = ErrorMessages.connectFailed
            )
            is UnknownHostException -> listener?.onError(
                code = -1000,
                e = ErrorMessages.unknownHost
            )
            else -> {
                val message = t.message
                when {
                    exceptionTag == message -> {
                        // ignore
                    }
                    !TextUtils.isEmpty(message) && message!!.startsWith(tipsPrefix) -> listener?.onError(
                        code = -1000,
                        e = message.substring(message.indexOf("&") + 1)
                    )
                    else -> listener?.onError(-1000, e = message ?: t.toString())
                }
            }
        }
    }

    override fun onNext(t: T) {
        listener?.onComplete()
        handleData(t)
    }

    override fun onSubscribe(d: Disposable) {
        listener?.onStart()
        listener?.setDisposable(d)
    }

    protected abstract fun handleData(data: T)

}
