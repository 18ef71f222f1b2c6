/*
 * Uploads a file through one shared instance: upload cancels any earlier upload, requests a token
 * on an io thread and puts the file with the Qiniu uploader. Results reach the callback on the
 * main thread. The generation counter and the cancelled flag together drive the cancellation
 * signal, and callbacks from a superseded upload are dropped.
 */
package cn.melberix.android.kids.lite.utils

import android.os.Handler
import android.os.Looper
import cn.melberix.android.kids.lite.network.ApiService
import cn.melberix.android.kids.lite.network.ServiceManager
import com.qiniu.android.storage.UpCancellationSignal
import com.qiniu.android.storage.UploadOptions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import com.qiniu.android.storage.UploadManager as QiniuUploader

/**
 * Uploads one recording at a time: asks the server for an upload token, puts the file to the
 * storage with it and reports the file's public url. cancelUpload drops the one in progress.
 */
class UploadManager private constructor() {

    interface UploadCallback {
        fun onUploading(localRecordPath: String)

        fun onUploadSuccess(remoteUrl: String)

        fun onError(msg: String)
    }

    private val uploader = QiniuUploader()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var tokenRequest: Disposable? = null
    @Volatile
    private var cancelled = false
    @Volatile
    private var generation = 0

    fun upload(localPath: String, callback: UploadCallback) {
        cancelUpload()
        cancelled = false
        // Each upload gets its own number. For example, upload A gets 1 and a later upload B
        // raises it to 2, so when A completes it sees 2 != 1 and reports nothing.
        val current = ++generation
        callback.onUploading(localPath)
        // The token is requested for the file's extension, e.g. "rec.mp3" sends "mp3". A path
        // without a dot sends the whole path.
        tokenRequest = ServiceManager.getInstance().create(ApiService::class.java).getUploadToken(localPath.substringAfterLast('.'))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val body = response.body()
                val info = body?.data?.firstOrNull()
                if (!response.isSuccessful || body == null || info == null) {
                    callback.onError("no upload token (${response.code()})")
                    return@subscribe
                }
                // The signal reports cancelled after cancelUpload, or once a newer upload has
                // started.
                val options = UploadOptions(null, null, false, null, UpCancellationSignal { cancelled || generation != current })
                uploader.put(localPath, info.filename, info.token, { key, result, _ ->
                    mainHandler.post {
                        if (generation != current) return@post
                        if (result.isOK) {
                            // The public url is bucket_url without a trailing slash, then "/",
                            // then the stored key.
                            callback.onUploadSuccess(body.bucket_url.trimEnd('/') + "/" + key)
                        } else if (!result.isCancelled) {
                            callback.onError(result.toString())
                        }
                    }
                }, options)
            }, { callback.onError(it.message ?: it.toString()) })
    }

    fun cancelUpload() {
        // The flag stops a running put through its signal; disposing the request stops a token
        // that has not yet arrived.
        cancelled = true
        tokenRequest?.dispose()
        tokenRequest = null
    }

    companion object {
        private val INSTANCE by lazy { UploadManager() }

        @JvmStatic
        fun getInstance(): UploadManager = INSTANCE
    }
}
