/*
 * Reduces a stream of Retrofit Response objects to two subclass hooks: onSuccess gets the body for
 * any 2xx status, and onFailure gets a code and message otherwise. Stream errors map to the HTTP
 * status for HttpException, to 600 for IOException and to 700 for anything else. In the last two
 * cases a localized string is placed before the exception text.
 */
package cn.melberix.android.kids.lite.http.response

import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.common.display.AppContextProvider
import io.reactivex.observers.ResourceObserver
import java.io.IOException
import retrofit2.HttpException
import retrofit2.Response

abstract class ResponseObserver<T> : ResourceObserver<Response<T>>() {

    override fun onComplete() {

    }

    override fun onError(e: Throwable) {
        val code: Int
        val msg: String
        if (e is HttpException) {
            code = e.code()
            msg = e.toString()
        } else if (e is IOException) {
            code = 600
            msg = AppContextProvider.getContext().getString(R.string.http_net_error_text) + e.toString()
        } else {
            code = 700
            msg = AppContextProvider.getContext().getString(R.string.http_unknown_error) + e.toString()
        }
        onFailure(code, msg)
    }

    override fun onNext(t: Response<T>) {
        // For example, 204 counts as success, and onSuccess may then receive a null body.
        if (t.code() in 200..299) {
            onSuccess(t.body())
        } else {
            // If reading the error body throws IOException, onFailure receives the exception
            // text instead.
            try {
                onFailure(t.code(), t.errorBody()!!.string())
            } catch (e: IOException) {
                e.printStackTrace()
                onFailure(t.code(), e.toString())
            }
        }
    }

    protected abstract fun onFailure(code: Int, msg: String)

    protected abstract fun onSuccess(data: T?)
}
