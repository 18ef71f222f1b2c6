package cn.melberix.android.kids.lite.utils

import cn.melberix.android.kids.lite.common.display.AppContextProvider
import java.io.File
import java.util.concurrent.atomic.AtomicLong

/**
 * Ids and paths of works: each work keeps its project in filesDir/project/<id>, with the .bcm
 * project file and the cover picture that the IDE saves.
 */
object BcmUtil {

    private val lastId = AtomicLong()

    /**
     * A new numeric work id, growing with the clock: milliseconds followed by three digits, never
     * the same twice in one process.
     */
    @JvmStatic
    fun createID(): String {
        while (true) {
            val last = lastId.get()
            val next = maxOf(System.currentTimeMillis() * 1000, last + 1)
            if (lastId.compareAndSet(last, next)) return next.toString()
        }
    }

    @JvmStatic
    fun generateWorkId(): String = createID()

    @JvmStatic
    fun getProjectDir(id: String?): String {
        return AppContextProvider.getContext().filesDir.absolutePath + File.separator + "project" + File.separator + id
    }

    @JvmStatic
    fun getBcmPath(id: String?): String {
        return getProjectDir(id) + File.separator + id + ".bcm"
    }

    @JvmStatic
    fun getCoverPath(id: String?): String {
        return getProjectDir(id) + File.separator + "cover.png"
    }
}
