package cn.melberix.android.kids.lite.http.response

import cn.melberix.android.kids.lite.http.net.ErrorMessages
import io.reactivex.observers.ResourceObserver
import java.net.ConnectException
import java.net.SocketTimeoutException
import retrofit2.HttpException
import retrofit2.Response

/**
 * Observes a raw Response: 2xx goes to onSuccess with the body, any other status to onFailure with
 * the status and error body; failures that never reached the server use code -1000.
 */
abstract class BaseObserver<T> : ResourceObserver<Response<T>>() {

    override fun onNext(t: Response<T>) {
        if (t.isSuccessful) {
            onSuccess(t.body())
        } else {
            onFailure(t.code(), t.errorBody()?.string() ?: t.message())
        }
    }

    override fun onError(e: Throwable) {
        when (e) {
            is HttpException -> onFailure(e.code(), e.response()?.errorBody()?.string() ?: e.message())
            is SocketTimeoutException -> onFailure(-1000, ErrorMessages.socketTimeout)
            is ConnectException -> onFailure(-1000, ErrorMessages.connectFailed)
            else -> onFailure(-1000, ErrorMessages.unknownHost)
        }
    }

    override fun onComplete() {
    }

    abstract fun onFailure(code: Int, msg: String)

    abstract fun onSuccess(data: T?)
}
