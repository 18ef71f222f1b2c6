package cn.melberix.android.kids.lite.utils

import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Zips a folder into one file (the log upload sends it as a single file).
 */
class ZipCompressor private constructor() {

    /**
     * Writes every file under srcPath into the zip at zipPath, with paths relative to srcPath, then
     * hands the zip's path to onDone; an empty path when nothing could be zipped.
     */
    fun zipFolder(srcPath: String, zipPath: String, onDone: (String) -> Unit) {
        val src = File(srcPath)
        val result = try {
            val zip = File(zipPath)
            zip.parentFile?.mkdirs()
            ZipOutputStream(zip.outputStream().buffered()).use { out ->
                src.walkTopDown().filter { it.isFile && it != zip }.forEach { file ->
                    out.putNextEntry(ZipEntry(file.relativeTo(src).path))
                    file.inputStream().use { it.copyTo(out) }
                    out.closeEntry()
                }
            }
            zip.absolutePath
        } catch (e: Exception) {
            File(zipPath).delete()
            ""
        }
        onDone(result)
    }

    fun deleteFile(path: String): Boolean {
        val file = File(path)
        return file.exists() && file.delete()
    }

    companion object {
        private val instance = ZipCompressor()

        @JvmStatic
        fun getInstance(): ZipCompressor = instance
    }
}
