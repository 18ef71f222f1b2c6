package cn.melberix.android.update.callback

/**
 * Answer of an update check, delivered on the main thread. onError gets the HTTP status, or a
 * negative code when there was no answer.
 */
interface UpdateCallback<T> {
    fun onError(errorCode: Int)

    fun onSuccess(vo: T)
}
