package cn.melberix.android.kids.lite.common.display

import java.io.File

/**
 * Plain file helpers on paths: create, make folders, delete (folders with their contents) and read
 * a file as UTF-8 text.
 */
open class FileUtils {

    companion object {

        /**
         * Creates the parent folders and an empty file if none exists; returns the file.
         */
        @JvmStatic
        fun createFile(path: String): File {
            val file = File(path)
            file.parentFile?.mkdirs()
            if (!file.exists()) {
                file.createNewFile()
            }
            return file
        }

        @JvmStatic
        fun makeDirs(path: String): Boolean {
            val dir = File(path)
            return dir.isDirectory || dir.mkdirs()
        }

        /**
         * Deletes a file, or a folder with everything in it. A missing path gives false.
         */
        @JvmStatic
        fun deleteFile(file: File): Boolean {
            return file.exists() && file.deleteRecursively()
        }

        @JvmStatic
        fun deleteFile(path: String): Boolean {
            return deleteFile(File(path))
        }

        /**
         * The file's text, or an empty string when the path is null or no file is there.
         */
        @JvmStatic
        fun readFileStr(path: String?): String {
            if (path == null) return ""
            val file = File(path)
            return if (file.isFile) file.readText(Charsets.UTF_8) else ""
        }

        @JvmStatic
        fun readText(path: String): String = readFileStr(path)

        @JvmStatic
        fun readFileToString(path: String): String = readFileStr(path)

        @JvmStatic
        fun read(path: String): String = readFileStr(path)
    }
}
