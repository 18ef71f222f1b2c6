/*
 * Builds paths under the app's internal files directory: a "math" root with "audio" and "art"
 * folders inside it. init must run first to store the context and create the root and then both
 * subfolders.
 */
package cn.melberix.android.kids.lite.common.display

import android.content.Context
import java.io.File

object MathPaths {
    private lateinit var context: Context

    @JvmStatic
    fun getArtPath(): String {
        return "${getMathRootPath()}${File.separator}art"
    }

    @JvmStatic
    fun getAudioPath(): String {
        return "${getMathRootPath()}${File.separator}audio"
    }

    @JvmStatic
    fun getMathRootPath(): String {
        return "${context.filesDir.absolutePath}${File.separator}math"
    }

    @JvmStatic
    fun init(ctx: Context) {
        context = ctx
        FileUtils.makeDirs(getMathRootPath())
        FileUtils.makeDirs(getAudioPath())
        FileUtils.makeDirs(getArtPath())
    }

    @JvmStatic
    fun deleteFile(file: File): Boolean {
        // Returns the FileCheck result taken before the delete, not whether the delete worked.
        val can = FileCheck.isRemovable(file, file.parentFile)
        FileUtils.deleteFile(file)
        return can
    }
}
