/*
 * Downloads images into a disk cache and finds them again. Each file is named by the MD5 of its
 * encoded URL and kept in an "image" folder under the external or internal app cache. init must
 * run before any other member, because they all read the lateinit context, the pool and the
 * counter. downloadImages skips URLs already on disk, adds the rest to the shared counter and
 * queues one task for each. Each task streams the response body to its file and removes the file
 * if the download fails. The task that brings the counter to zero takes the single stored
 * callback, clears it and calls it, so a later call replaces a callback that is still waiting.
 */
package cn.melberix.android.kids.lite.common.display

import android.content.Context
import android.os.Environment
import cn.melberix.android.kids.lite.componentbase.logging.Logger
import cn.melberix.android.kids.lite.network.ApiService
import cn.melberix.android.kids.lite.network.ServiceManager
import cn.melberix.android.kids.lite.utils.FileCacheUtils
import cn.melberix.android.kids.lite.utils.ImageLoader2
import com.tencent.smtt.utils.Md5Utils
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

object ImageCache {
    private lateinit var context: Context
    private lateinit var taskPool: ExecutorService
    private lateinit var taskCount: AtomicInteger
    private var completeCallback: (() -> Unit)? = null

    /**
     * 清楚缓存
     */
    @JvmStatic
    fun clearCache() {
        FileCacheUtils.clearDirectory(getImageCacheDir().absolutePath, false)
    }

    /**
     * 下载图片
     * 图片文件缓冲大于100M时自动清除缓存
     */
    @JvmStatic
    fun downloadImages(urls: List<String>, callback: () -> Unit) {
        // The limit is 100 * 1024 * 1024 = 104,857,600 bytes; clearing happens before the cached
        // check below, so after a clear every URL in the list is downloaded again.
        if (FileCacheUtils.getDirectorySize(getImageCacheDir()) > 100 * 1024 * 1024) {
            clearCache()
        }
        completeCallback = callback
        // Duplicate URLs are not removed, so a URL listed twice is counted and downloaded twice.
        val task = urls.filterNot(::isCached)
        // With an empty list, or with every URL already cached, the callback runs at once on the
        // caller's thread.
        if (task.isEmpty()) {
            completeCallback?.invoke()
            completeCallback = null
            return
        }
        // The count is raised before any task is submitted, so no task can see zero early.
        taskCount.addAndGet(task.size)
        task.forEach { taskPool.execute(ImageDownloadTask(it)) }
    }

    /**
     * 获取缓存文件
     */
    @JvmStatic
    fun getCachedFile(url: String): File? {
        val cachedFile = File(buildCachePath(url))
        return if (cachedFile.exists()) cachedFile else null
    }

    private class ImageDownloadTask(private val url: String) : Runnable {
        override fun run() {
            try {
                val file = FileUtils.createFile(buildCachePath(url))
                val body = ServiceManager.getInstance().getRetrofit().create(ApiService::class.java)
                    .downloadFile(url)
                    .execute().body()
                val buffer = ByteArray(1024)
                var input: InputStream? = null
                var output: FileOutputStream? = null
                try {
                    input = body?.byteStream()
                    output = FileOutputStream(file)
                    var bytesRead: Int
                    // If the body is null, input!! throws NullPointerException, which the outer
                    // catch handles by deleting the file.
                    while (input!!.read(buffer).also { bytesRead = it } != -1) {
                        output.write(buffer, 0, bytesRead)
                    }
                } catch (e: FileNotFoundException) {
                    // Deleting the partial file keeps isCached from treating an incomplete
                    // download as a cache hit.
                    file.delete()
                    e.printStackTrace()
                } catch (e: IOException) {
                    file.delete()
                    e.printStackTrace()
                } finally {
                    try {
                        input?.close()
                        output?.close()
                    } catch (e: IOException) {
                        Logger.info("ImageHelper", e.message)
                    }
                }
            } catch (e: Exception) {
                // Catches request failures and a null body, which the inner catches do not cover.
                File(buildCachePath(url)).delete()
                e.printStackTrace()
            } finally {
                // the last finished task reports completion once
                // The callback runs on a pool thread, not on the thread that called
                // downloadImages.
                if (taskCount.decrementAndGet() == 0) {
                    synchronized(ImageCache) {
                        val cb = completeCallback
                        completeCallback = null
                        cb
                    }?.invoke()
                }
            }
        }
    }

    /**
     * Uses internal storage when external storage is not mounted and is removable, or when the app
     * has no external cache directory; otherwise it uses the external cache. The result is that
     * path followed by a separator and uniqueName.
     */
    private fun getCacheDir(context: Context, uniqueName: String): File {
        // fall back to the internal cache when external storage is unavailable
        val cachePath: String? =
            if (Environment.MEDIA_MOUNTED != Environment.getExternalStorageState() && Environment.isExternalStorageRemovable()
                || context.externalCacheDir == null
            ) {
                context.cacheDir.path
            } else {
                context.externalCacheDir?.path
            }
        return File(cachePath + File.separator + uniqueName)
    }

    private fun buildCachePath(imageUrl: String): String {
        // The same URL always gives the same key, so the download, isCached and getCachedFile all
        // agree on one file.
        val key = Md5Utils.getMD5(ImageLoader2.encodeUrl(imageUrl))
        return "${getCacheDir(context, "image").absolutePath}${File.separator}$key"
    }

    @JvmStatic
    fun init(ctx: Context) {
        context = ctx
        FileUtils.makeDirs(getCacheDir(context, "image").absolutePath)
        // At most five downloads run at once; the rest wait in the pool's queue.
        taskPool = Executors.newFixedThreadPool(5)
        taskCount = AtomicInteger(0)
    }

    private fun isCached(imageUrl: String): Boolean {
        val cachedFile = File(buildCachePath(imageUrl))
        return cachedFile.exists()
    }

    @JvmStatic
    fun getImageCacheDir(): File {
        return getCacheDir(context, "image")
    }
}
