/*
 * Asks a server whether a newer app version exists and keeps a newer result for ten minutes. It
 * then downloads that package while reporting progress and checking its MD5, and opens the system
 * installer on it. UpdateRequestBuilder.execute must run first, because it stores the settings in
 * request, which checkUpdate, download and install all read, and it clears the cached result.
 * Checks and downloads run one after another on a single worker thread, and check answers reach
 * callbacks through a main-thread handler. The result the last check stored in latest is what
 * download fetches, and the file download finishes is what install opens.
 */
package cn.melberix.android.update

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.content.FileProvider
import cn.melberix.android.kids.lite.network.ServiceManager
import cn.melberix.android.update.callback.UpdateCallback
import cn.melberix.android.update.vo.UpdateResultVO
import okhttp3.Call
import okhttp3.Request
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.util.Locale
import java.util.concurrent.Executors
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Asks the update server for the newest version of this app, downloads the package with progress
 * and an MD5 check, and hands it to the system installer.
 *
 * Requests go through the app's HTTP client (network.ServiceManager), to its API server.
 * Server contract: GET <api>/api/app/version?channel=&appType=&versionCode=&userId= answers
 * {versionCode, versionName, url, md5, size, force, desc}; the request carries
 * X-Update-Timestamp and X-Update-Sign (HMAC-SHA256 of "channel|appType|versionCode|timestamp"
 * with the secret key).
 */
object UpdateManager {
    /**
     * These segments are appended after any path the Retrofit base url already has.
     */
    private const val VERSION_PATH = "api/app/version"
    /**
     * Ten minutes in milliseconds (10 × 60 × 1000 = 600000): how long a newer version that was
     * found is reused without asking the server.
     */
    private const val CACHE_MS = 10 * 60 * 1000L

    /**
     * Sent as the userId query parameter of every check; execute overwrites it with the builder's
     * value.
     */
    @JvmStatic
    var userId: String = "0"

    /**
     * Posts check answers to the main thread, where UpdateCallback expects them.
     */
    private val main = Handler(Looper.getMainLooper())
    /**
     * A single thread, so a check and a download never overlap; they run in the order they were
     * submitted.
     */
    private val worker = Executors.newSingleThreadExecutor()
    /**
     * A getter, so each use asks ServiceManager for its current Retrofit call factory.
     */
    private val client: Call.Factory
        get() = ServiceManager.getInstance().getRetrofit().callFactory()

    /**
     * Settings from the last execute. While this is null, checkUpdate reports -1, download reports
     * 101 and install does nothing.
     */
    private var request: UpdateRequestBuilder? = null
    /**
     * Volatile because the worker thread writes the check result while the caller's thread reads
     * it.
     */
    @Volatile
    private var latest: UpdateResultVO? = null
    /**
     * Wall-clock time when latest was stored, used for the CACHE_MS reuse window.
     */
    @Volatile
    private var latestAt = 0L
    /**
     * The running download, kept so that cancel can abort it.
     */
    private var downloadCall: Call? = null
    /**
     * Set once download has written the whole file without an exception; install opens it.
     */
    private var apkFile: File? = null

    /**
     * Collects the check settings. None of them take effect until execute is called.
     */
    class UpdateRequestBuilder(context: Context) {
        /**
         * Keeps the application context, which outlives any Activity passed in, and falls back to
         * the given context if that is null.
         */
        internal val context: Context = context.applicationContext ?: context
        internal var channel: String = ""
        internal var forceCheck = false
        internal var userId: String = "0"
        internal var appType = 1
        internal var secretKey: String = ""

        /**
         * A null channel is sent as an empty query value.
         */
        fun channel(channel: String?) = apply { this.channel = channel ?: "" }

        /** true: every check asks the server; false: a newer version found less than ten minutes ago is reused. */
        fun forceCheck(forceCheck: Boolean) = apply { this.forceCheck = forceCheck }

        fun userId(userId: String) = apply { this.userId = userId }

        fun appType(appType: Int) = apply { this.appType = appType }

        fun secretKey(secretKey: String) = apply { this.secretKey = secretKey }

        /** Keeps these settings for later checks and makes a first check in the background. */
        fun execute() {
            // Takes the same lock the worker takes before storing a result, so an answer to an
            // older request cannot land in latest after the switch.
            synchronized(UpdateManager) {
                request = this
                latest = null
            }
            UpdateManager.userId = userId
            // A background check with no callback: if it succeeds, it only fills latest for later
            // checkUpdate or download calls.
            checkUpdate(null)
        }
    }

    /**
     * Answers on the main thread with the cached newer version when that is allowed; otherwise it
     * queues a server query on the worker.
     */
    @JvmStatic
    fun checkUpdate(callback: UpdateCallback<UpdateResultVO>?) {
        val req = request
        if (req == null) {
            // With no settings yet the error code is -1, a code no server answer can produce.
            callback?.let { main.post { it.onError(-1) } }
            return
        }
        val cached = latest
        // Reuse needs all four conditions: forceCheck off, a cached result, a cached versionCode
        // above the installed one, and an age under CACHE_MS. For example, cached 120 against
        // installed 118, stored five minutes ago, is returned without a request.
        if (!req.forceCheck && cached != null && cached.versionCode > currentVersionCode(req.context) && System.currentTimeMillis() - latestAt < CACHE_MS) {
            callback?.let { main.post { it.onSuccess(cached) } }
            return
        }
        worker.execute {
            val code = try {
                val vo = fetch(req)
                synchronized(UpdateManager) {
                    // Stores the result only if execute has not replaced the request in the
                    // meantime; the callback gets the result either way.
                    if (request === req) {
                        latestAt = System.currentTimeMillis()
                        latest = vo
                    }
                }
                callback?.let { main.post { it.onSuccess(vo) } }
                // Leaves the lambda so that the error callback below is not also posted.
                return@execute
            } catch (e: HttpError) {
                // The error code is the HTTP status for a non-2xx answer, -3 for a network I/O
                // failure, and -2 for anything else, such as a body that fails to parse as JSON.
                e.status
            } catch (e: IOException) {
                -3
            } catch (e: Exception) {
                -2
            }
            callback?.let { main.post { it.onError(code) } }
        }
    }

    /**
     * Carries a non-2xx status out of fetch and download as an exception, so checkUpdate can
     * report the status itself.
     */
    private class HttpError(val status: Int) : Exception("HTTP $status")

    /**
     * Blocks on the worker thread until the server answers, and maps the JSON fields onto
     * UpdateResultVO.
     */
    private fun fetch(req: UpdateRequestBuilder): UpdateResultVO {
        val versionCode = currentVersionCode(req.context)
        /**
         * The same timestamp string goes into the header and into the signed text, so the server
         * can rebuild the text from the request alone.
         */
        val timestamp = System.currentTimeMillis().toString()
        val url = ServiceManager.getInstance().getRetrofit().baseUrl().newBuilder()
            .addPathSegments(VERSION_PATH)
            .addQueryParameter("channel", req.channel)
            .addQueryParameter("appType", req.appType.toString())
            .addQueryParameter("versionCode", versionCode.toString())
            .addQueryParameter("userId", userId)
            .build()
        /**
         * For example, channel a, appType 1 and installed version 118 sign the text a|1|118|
         * followed by the timestamp.
         */
        val call = client.newCall(
            Request.Builder().url(url)
                .header("X-Update-Timestamp", timestamp)
                .header("X-Update-Sign", sign(req.secretKey, "${req.channel}|${req.appType}|$versionCode|$timestamp"))
                .build()
        )
        /**
         * use closes the response even when HttpError is thrown.
         */
        call.execute().use { response ->
            if (!response.isSuccessful) throw HttpError(response.code)
            // A missing body parses as an empty object, so every field takes its opt default:
            // versionCode 0, force false and size 0.0.
            val json = JSONObject(response.body?.string() ?: "{}")
            return UpdateResultVO(
                json.optInt("versionCode"),
                json.optBoolean("force"),
                json.optDouble("size", 0.0),
                json.optString("versionName"),
                json.optString("desc"),
                json.optString("url"),
                json.optString("md5")
            )
        }
    }

    /**
     * API 28 and later read the long version code, older versions the int one. Any failure gives
     * 0, so any positive server code then counts as newer.
     */
    private fun currentVersionCode(context: Context): Long = try {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        if (Build.VERSION.SDK_INT >= 28) info.longVersionCode else info.versionCode.toLong()
    } catch (e: Exception) {
        0L
    }

    /**
     * Hex HMAC-SHA256 of the text under the key; Kotlin's toByteArray takes both as UTF-8 bytes.
     */
    private fun sign(key: String, text: String): String {
        if (key.isEmpty()) return ""
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(key.toByteArray(), "HmacSHA256"))
        // Each byte becomes two lowercase hex digits, so the 32-byte MAC gives 64 characters;
        // Locale.ROOT keeps the digits ASCII.
        return mac.doFinal(text.toByteArray()).joinToString("") { String.format(Locale.ROOT, "%02x", it) }
    }

    /**
     * Downloads the newest package found by the last check. The handler gets what = 0..99 while
     * it loads, 100 when the file is complete and matches its MD5, 101 when it fails. A cancel
     * sends nothing.
     */
    @JvmStatic
    fun download(handler: Handler) {
        val req = request
        val vo = latest
        // Without settings, a found version or its url there is nothing to fetch, so 101 is sent
        // at once.
        if (req == null || vo == null || vo.url.isEmpty()) {
            handler.sendEmptyMessage(101)
            return
        }
        // Uses app-specific external storage when it is available, else internal files, with one
        // file per versionCode under update/.
        val dir = File(req.context.getExternalFilesDir(null) ?: req.context.filesDir, "update")
        val file = File(dir, "update-${vo.versionCode}.apk")
        val call = client.newCall(Request.Builder().url(vo.url).build())
        // Recorded before the work is queued, so cancel can abort even a download still waiting
        // behind a check.
        downloadCall = call
        worker.execute {
            try {
                dir.mkdirs()
                call.execute().use { response ->
                    if (!response.isSuccessful) throw HttpError(response.code)
                    val body = response.body ?: throw IOException("empty body")
                    // The progress total is the response's Content-Length, or the server's pkgSize
                    // when that length is unknown or not positive.
                    val total = body.contentLength().takeIf { it > 0 } ?: vo.pkgSize.toLong()
                    val digest = MessageDigest.getInstance("MD5")
                    var done = 0L
                    // Starts at -1 so that the first chunk sends its percent, even if that is 0.
                    var lastPercent = -1
                    body.byteStream().use { input ->
                        file.outputStream().use { output ->
                            val buffer = ByteArray(16 * 1024)
                            while (true) {
                                val n = input.read(buffer)
                                if (n < 0) break
                                output.write(buffer, 0, n)
                                digest.update(buffer, 0, n)
                                done += n
                                // Capped at 99 so that 100 is sent only after the whole file has
                                // been written and checked. For example, 5 MB of 20 MB gives 25;
                                // with no total the percent stays 0.
                                val percent = if (total > 0) (done * 100 / total).toInt().coerceIn(0, 99) else 0
                                // Sends a message only when the percent changes, not once per 16
                                // KB chunk.
                                if (percent != lastPercent) {
                                    lastPercent = percent
                                    handler.sendEmptyMessage(percent)
                                }
                            }
                        }
                    }
                    // Lowercase hex of the whole file, compared below with the server's md5
                    // regardless of case.
                    val md5 = digest.digest().joinToString("") { String.format(Locale.ROOT, "%02x", it) }
                    if (vo.md5.isNotEmpty() && !vo.md5.equals(md5, ignoreCase = true)) {
                        // The mismatching file is deleted, and the thrown IOException leads to
                        // 101.
                        file.delete()
                        throw IOException("MD5 mismatch")
                    }
                }
                apkFile = file
                handler.sendEmptyMessage(100)
            } catch (e: Exception) {
                // A cancel also makes execute or read throw; isCanceled tells that case apart, so
                // a cancel sends no message.
                if (!call.isCanceled()) handler.sendEmptyMessage(101)
            } finally {
                // Clears the field only if it still holds this call, so a newer download started
                // in the meantime stays cancellable.
                if (downloadCall === call) downloadCall = null
            }
        }
    }

    @JvmStatic
    fun cancel() {
        // Aborts the running call; the worker's catch then sees isCanceled and sends nothing.
        downloadCall?.cancel()
        downloadCall = null
    }

    /** Opens the system installer on the downloaded package. */
    @JvmStatic
    fun install() {
        // Does nothing without settings, or without a finished file that still exists.
        val req = request ?: return
        val file = apkFile?.takeIf { it.exists() } ?: return
        val context = req.context
        val uri: Uri = if (Build.VERSION.SDK_INT >= 24) {
            FileProvider.getUriForFile(context, context.packageName + ".update.fileprovider", file)
        } else {
            Uri.fromFile(file)
        }
        // NEW_TASK is needed because the application context has no task of its own; the read
        // grant lets the installer open the content uri.
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
    }
}
