/*
 * Downloads run on a two-thread pool, and the callbacks are called on that pool's thread, not the
 * main thread. A path that is already being fetched is skipped without any callback. The path is
 * freed in finally, so it can be requested again after success or failure.
 */
package com.melberix.interact_video.util

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Downloads config media into the player's cache: each file is written to "<path>.download" and
 * renamed when complete. With a positive limit only the first limit bytes are fetched (enough to
 * start a video quickly).
 */
class DownloadManager private constructor() {

    interface Callback {
        fun onSuccess(path: String)

        fun onFail(e: Exception)
    }

    private val executor = Executors.newFixedThreadPool(2)
    private val running = mutableSetOf<String>()

    fun download(url: String, path: String, limit: Long, callback: Callback?) {
        synchronized(running) {
            if (!running.add(path)) return
        }
        executor.execute {
            val temp = File("$path.download")
            try {
                temp.parentFile?.mkdirs()
                // A URL that is not http or https fails this cast, and the exception goes to
                // onFail.
                val conn = URL(url).openConnection() as HttpURLConnection
                try {
                    // The Range header is inclusive: a limit of 1024 asks for bytes 0 through
                    // 1023.
                    if (limit > 0) conn.setRequestProperty("Range", "bytes=0-${limit - 1}")
                    conn.inputStream.use { input ->
                        FileOutputStream(temp).use { out -> input.copyTo(out) }
                    }
                } finally {
                    conn.disconnect()
                }
                // A failed rename counts as a failure, so the temp file is deleted and onFail
                // runs.
                if (!temp.renameTo(File(path))) throw java.io.IOException("rename failed: $path")
                callback?.onSuccess(path)
            } catch (e: Exception) {
                temp.delete()
                callback?.onFail(e)
            } finally {
                synchronized(running) { running.remove(path) }
            }
        }
    }

    companion object {
        private val INSTANCE by lazy { DownloadManager() }

        @JvmStatic
        fun getInstance(): DownloadManager = INSTANCE
    }
}
