/*
 * Runs each downloadList call as one task on a single background thread, so lists are fetched one
 * at a time in call order. fetch streams each body into a side file, checks it, unzips or renames
 * it into place and stores a MathCourseResDB row. Progress is measured against the summed declared
 * sizes of the whole list. release and the generation counter end a running loop without further
 * callbacks.
 */
package cn.melberix.android.kids.lite.download

import android.os.Handler
import android.os.Looper
import cn.melberix.android.kids.lite.componentbase.logging.Logger
import cn.melberix.android.kids.lite.db.RealmDBHelper
import cn.melberix.android.kids.lite.db.table.MathCourseResDB
import cn.melberix.android.kids.lite.module.course.model.Resource
import cn.melberix.android.kids.lite.utils.DownloadUtil
import cn.melberix.android.kids.lite.utils.FileMd5Utils
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.Executors
import java.util.zip.ZipInputStream

/**
 * Fetches a math course's resources one after another into MathPaths: each file is checked against
 * its MD5, zips are unpacked into the resource's folder, and the MD5 is recorded so the next start
 * skips it. Callbacks arrive on the main thread.
 */
class DownloadManager private constructor() {

    private val client = OkHttpClient()
    /**
     * Single thread: a second downloadList waits until the earlier list finishes or stops.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var currentCall: Call? = null

    @Volatile
    private var released = false

    /**
     * Bumped by release; each loop compares it with the value it captured, so an old loop still
     * stops after a newer downloadList has set released back to false.
     */
    @Volatile
    private var generation = 0

    fun downloadList(resources: List<Resource>?, name: String?, listener: DownloadListener?) {
        released = false
        val gen = generation
        fun stopped() = released || gen != generation
        fun post(action: () -> Unit) { if (!stopped()) this@DownloadManager.post(action) }
        val list = resources.orEmpty().toList()
        executor.execute {
            // At least 1 so an empty list or zero sizes can't divide by zero. Example: sizes 300
            // and 700 give 1000; reading 350 bytes of the second gives (300 + 350) * 100 / 1000 =
            // 65.
            val total = list.sumOf { it.size.toLong() }.coerceAtLeast(1L)
            var done = 0L
            for (resource in list) {
                if (stopped()) return@execute
                post { listener?.onDownloadStart(resource.url) }
                val error = try {
                    // Progress is clamped to 0..100 because the bytes actually read can exceed the
                    // declared size.
                    fetch(resource) { read ->
                        val progress = ((done + read) * 100 / total).toInt().coerceIn(0, 100)
                        post { listener?.onDownloadProgress(progress) }
                    }
                } catch (e: IOException) {
                    Logger.info(TAG, "download $name failed: ${e.message}")
                    // A call cancelled by release lands here, and a stopped loop reports no error.
                    if (stopped()) return@execute
                    ERROR_IO
                }
                if (error != null) {
                    post { listener?.onDownloadListError(error) }
                    return@execute
                }
                // Adds the declared size, not the bytes read, so the next file starts from the
                // same base the total was built from.
                done += resource.size
            }
            if (!stopped()) post {
                listener?.onDownloadProgress(100)
                listener?.onDownloadListSuccess()
            }
        }
    }

    /**
     * Returns null when the resource is in place, else the error message.
     */
    private fun fetch(resource: Resource, onRead: (Long) -> Unit): String? {
        val localPath = DownloadUtil.buildLocalPath(resource.path)
        val isZip = resource.url.endsWith(".zip")
        // Bytes go to localPath plus .download, so a partial or mismatching file never replaces
        // the one in place.
        val temp = File("$localPath.download")
        temp.parentFile?.mkdirs()
        val call = client.newCall(Request.Builder().url(resource.url).build())
        currentCall = call
        call.execute().use { response ->
            if (!response.isSuccessful) return ERROR_HTTP + response.code
            val body = response.body ?: return ERROR_EMPTY_BODY
            body.byteStream().use { input ->
                FileOutputStream(temp).use { out ->
                    val buffer = ByteArray(8192)
                    var read = 0L
                    while (true) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        out.write(buffer, 0, n)
                        read += n
                        onRead(read)
                    }
                    if (read == 0L) return ERROR_EMPTY_BODY
                }
            }
        }
        if (!FileMd5Utils.getFileMD5(temp).equals(resource.md5, ignoreCase = true)) {
            temp.delete()
            return ERROR_MD5
        }
        if (isZip) {
            // A local path ending in .zip is unpacked into its parent folder; any other path
            // becomes the folder itself.
            val ok = unzip(temp, File(localPath).let { if (it.extension == "zip") it.parentFile!! else it })
            temp.delete()
            if (!ok) return ERROR_UNZIP
        } else {
            val target = File(localPath)
            target.delete()
            if (!temp.renameTo(target)) return ERROR_IO
        }
        // The row is keyed by path, so downloading the same path again overwrites the stored md5.
        val record = MathCourseResDB()
        record.path = localPath
        record.md5 = resource.md5
        RealmDBHelper.getInstance().insertOrUpdate(record)
        return null
    }

    private fun unzip(zip: File, dir: File): Boolean = try {
        dir.mkdirs()
        val root = dir.canonicalPath + File.separator
        ZipInputStream(zip.inputStream()).use { zis ->
            while (true) {
                val entry = zis.nextEntry ?: break
                val out = File(dir, entry.name)
                // The root ends with a separator, so /a/res2/x does not pass as inside /a/res; an
                // entry like ../x resolves outside dir, throws, and makes unzip return false.
                if (!out.canonicalPath.startsWith(root)) throw IOException("bad entry ${entry.name}")
                if (entry.isDirectory) out.mkdirs() else {
                    out.parentFile?.mkdirs()
                    FileOutputStream(out).use { zis.copyTo(it) }
                }
            }
        }
        true
    } catch (e: IOException) {
        Logger.info(TAG, "unzip failed: ${e.message}")
        false
    }

    private fun post(action: () -> Unit) {
        if (!released) mainHandler.post(action)
    }

    /**
     * Stops the running download; no callback follows.
     */
    fun release() {
        released = true
        generation++
        currentCall?.cancel()
        // Drops callbacks that were posted but have not run yet.
        mainHandler.removeCallbacksAndMessages(null)
    }

    companion object {
        private const val TAG = "DownloadManager"
        const val ERROR_MD5 = "Md5校验失败"
        const val ERROR_UNZIP = "Zip包解压失败"
        const val ERROR_IO = "文件IO异常"
        const val ERROR_EMPTY_BODY = "响应体为空"
        const val ERROR_HTTP = "下载失败："

        private val INSTANCE by lazy { DownloadManager() }

        @JvmStatic
        fun getInstance(): DownloadManager = INSTANCE
    }
}
