/*
 * Zips the log directory into one temporary archive, uploads it to Qiniu storage with a token
 * fetched from the API, then posts the resulting URL back to the API as a "logUrl" JSON field.
 * uploadLogs starts the chain. uploadZipFile fetches the token, uploadToQiniu sends the file, and
 * onQiniuComplete records the URL. submitLogUrls reports once the pending counter reaches zero.
 * The uploading flag blocks a second run until reset clears it, which happens after the final
 * report succeeds or fails, or when the URL list ends up empty. Only a 2xx reply deletes the log
 * files and the archive.
 */
package cn.melberix.android.kids.lite.utils

import android.annotation.SuppressLint
import android.app.Application
import android.os.Environment
import android.os.Handler
import android.os.Looper
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.KidsApplication
import cn.melberix.android.kids.lite.common.display.AppContextProvider
import cn.melberix.android.kids.lite.componentbase.logging.Logger as MLog
import cn.melberix.android.kids.lite.network.ApiService
import cn.melberix.android.kids.lite.network.ServiceManager
import cn.melberix.android.kids.lite.network.rx.RxSchedulers
import cn.melberix.android.kids.lite.http.response.ResponseObserver
import cn.melberix.android.kids.lite.module.parentcenter.data.TokenInfo
import cn.melberix.android.kids.lite.module.parentcenter.data.UploadToken
import cloud.storage.upload.manager.FileUploadManager
import com.google.gson.JsonObject
import com.qiniu.android.http.ResponseInfo
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject
import retrofit2.Response

/**
 * One shared instance, reached through instance; its counter, URL list and flag carry a single
 * upload run across asynchronous callbacks.
 */
class LogUploader private constructor() {

    // 上传文件个数计数
    private val uploadingCount = AtomicInteger()

    // 上传成功返回的logUrl列表
    private val resultStrings: MutableList<String> = Collections.synchronizedList(ArrayList())

    // 当前压缩和上传文件操作当前的状态
    private var uploading = false

    @SuppressLint("CheckResult")
    private fun submitLogUrls(apiService: ApiService) {
        // uploadingCount为0表明所有任务任务已结束
        if (uploadingCount.get() != 0) {
            return
        }
        // An empty list means no upload produced a URL, so no request is sent and the run ends
        // here.
        if (resultStrings.isEmpty()) {
            MLog.debug("upload log failed", "resultStrings.isEmpty()")
            // Posted to the main looper because this path can be reached from the token request's
            // failure callback, which is subscribed on an io thread.
            Handler(Looper.getMainLooper()).post { showUploadFailToast() }
            reset()
            return
        }
        val urls = StringBuilder()
        // Joins the URLs with commas, e.g. "a" and "b" become {"logUrl":"a,b"}.
        for ((i, url) in resultStrings.withIndex()) {
            if (i != 0) {
                urls.append(",")
            }
            urls.append(url)
        }
        val result = JsonObject()
        result.addProperty("logUrl", urls.toString())
        MLog.debug("upload log URL", result.toString())
        val requestBody = result.toString()
        apiService.uploadLogUrl(requestBody)
            .compose(RxSchedulers.applySchedulers())
            .subscribe(
                { response -> handleUploadLogResponse(response) },
                { e -> handleUploadLogError(e) }
            )
    }

    private fun showUploadFailToast() {
        ToastUtils.showResToast(R.string.upload_util_log_fail)
    }

    private fun handleUploadLogResponse(response: Response<*>) {
        val code = response.code()
        // Any 2xx status counts as success; only then are the uploaded logs and the archive
        // removed, so a failed report leaves the local logs in place.
        if (code in 200..299) {
            ToastUtils.showResToast(R.string.upload_util_log_success)
            try {
                // 删除已上传的log文件
                for (file in File(MLog.getLogDir()).listFiles()) {
                    file.delete()
                }
                // 删除压缩包
                ZipCompressor.getInstance().deleteFile(tempZipPath)
            } catch (e: Exception) {
                // A deletion error is only logged, so reset below still runs.
                MLog.error("del log file failed", e.message, e)
            }
        } else {
            MLog.warn("upload logUrl failed", response.message())
            ToastUtils.showResToast(R.string.upload_util_log_fail)
        }
        // Runs on both branches so a later uploadLogs call is accepted again.
        reset()
    }

    private fun handleUploadLogError(e: Throwable) {
        MLog.error("upload logUrl failed", e.message, e)
        ToastUtils.showResToast(R.string.upload_util_log_fail)
        reset()
    }

    // 上传压缩文件
    @SuppressLint("CheckResult")
    private fun uploadZipFile(apiService: ApiService, file: File) {
        // retry(1) resubscribes once if the token request emits an error, so it is attempted at
        // most twice.
        apiService.getUploadToken("zip")
            .retry(1)
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : ResponseObserver<UploadToken>() {
                override fun onFailure(code: Int, msg: String) {
                    // With a single archive this drops the count to zero, and because the URL list
                    // is empty submitLogUrls takes its failure path.
                    uploadingCount.decrementAndGet()
                    MLog.warn("upload log failed", "code = $code msg = $msg")
                    submitLogUrls(apiService)
                }

                override fun onSuccess(uploadToken: UploadToken?) {
                    if (uploadToken != null) {
                        // Needs a non-empty bucket_url and at least one TokenInfo; only the first
                        // TokenInfo is used. The -2 and -1 codes below are local markers for empty
                        // data and a null token.
                        if (uploadToken.bucket_url.isNotEmpty() && !uploadToken.data.isNullOrEmpty()) {
                            val tokenInfo = uploadToken.data[0]
                            uploadToQiniu(apiService, file, tokenInfo, uploadToken.bucket_url)
                            return
                        }
                        val msg = AppContextProvider.getContext().getString(R.string.upload_token_fail_data_is_null)
                        onFailure(-2, msg)
                    } else {
                        val msg = AppContextProvider.getContext().getString(R.string.upload_token_fail_vaule_is_null)
                        onFailure(-1, msg)
                    }
                }
            })
    }

    private fun uploadToQiniu(
        apiService: ApiService,
        file: File,
        data: TokenInfo,
        bucketUrl: String
    ) {
        MLog.info("prepare uplpad log", file.absoluteFile)
        // Uploads under the filename and token issued by the API; the completion callback hands
        // the key and result to onQiniuComplete.
        FileUploadManager().uploadFile(file, data.filename, data.token, { key, responseInfo, response ->
            onQiniuComplete(bucketUrl, apiService, key, responseInfo, response)
        }, null)
    }

    private fun onQiniuComplete(
        bucketUrl: String,
        apiService: ApiService,
        key: String?,
        responseInfo: ResponseInfo,
        response: JSONObject?
    ) {
        // Decremented before the branch so the count reaches zero whether or not the upload
        // succeeded.
        uploadingCount.decrementAndGet()
        if (responseInfo.isOK) {
            // Plain concatenation with no separator inserted, e.g. bucketUrl "base/" and key
            // "x.zip" give "base/x.zip".
            val path = bucketUrl + key
            MLog.debug("upload success", "path.absoluteFile : $path")
            resultStrings.add(path)
        } else {
            ToastUtils.showResToast(R.string.upload_fail_prompt)
            MLog.warn("uploadQiniuByToken", "upload log failed" + responseInfo.error)
        }
        submitLogUrls(apiService)
    }

    // 入口
    fun uploadLogs() {
        // Ignores calls while a run is in progress, including during compression.
        if (uploading) {
            return
        }
        val logPath = MLog.getLogDir()
        val file = File(logPath)
        // A missing or empty log directory only shows a toast and leaves the uploading flag unset.
        if (!file.exists()) {
            ToastUtils.showResToast(R.string.upload_file_local_has_no_log)
            return
        }

        val files = file.listFiles()
        val filesLength = files.size

        if (filesLength == 0) {
            ToastUtils.showResToast(R.string.upload_file_local_has_no_log)
            return
        }

        val tempPath = tempZipPath

        MLog.debug("UploadFileUtils", tempPath)

        // Set before zipping starts, so a repeated call during compression is ignored.
        uploading = true

        // The callback receives the archive path; an empty path is treated as compression failure.
        ZipCompressor.getInstance().zipFolder(logPath, tempPath) { zipPath ->
            if (zipPath.isNotEmpty()) {
                ToastUtils.showResToast(R.string.upload_file_uploading)

                // 初始化所有变量
                resultStrings.clear()

                // Set to 1 because exactly one archive is uploaded, so submitLogUrls waits for
                // that one result.
                uploadingCount.set(1)

                val apiService = ServiceManager.getInstance().create(ApiService::class.java)

                // 1.目标文件
                val zipFile = File(zipPath)
                if (zipFile.exists() && zipFile.isFile) {
                    uploadZipFile(apiService, zipFile)
                } else {
                    // Only the flag is cleared here; a later run re-initialises the counter and
                    // the list itself.
                    uploading = false
                    MLog.debug("UploadFileUtils", "zip 文件不存在导致上传日志失败...")
                }
            } else {
                uploading = false
                MLog.debug("UploadFileUtils", "压缩失败导致上传日志失败...")
            }
        }
    }

    /**
     * Returns all three fields to their idle values, ending the run.
     */
    private fun reset() {
        uploadingCount.set(0)
        resultStrings.clear()
        uploading = false
    }

    private object SingletonHolder {
        val instance: LogUploader = LogUploader()
    }

    companion object {

        val instance: LogUploader = SingletonHolder.instance

        // 临时压缩文件路径
        private val tempZipPath: String = run {
            // Uses the app's external files directory, falling back to the shared external storage
            // root when the application or that directory is null, e.g. "<dir>/temp/test.zip"; the
            // same path is used on every run.
            val context: Application? = KidsApplication.getApplication()
            val externalFilesDir: String = context?.getExternalFilesDir(null)?.toString()
                ?: Environment.getExternalStorageDirectory().absolutePath
            "$externalFilesDir/temp/test.zip"
        }
    }
}
