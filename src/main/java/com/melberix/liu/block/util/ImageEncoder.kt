package com.melberix.liu.block.util

import android.util.Base64
import cn.melberix.android.kids.lite.common.display.AppContextProvider
import java.io.File

/**
 * File access for the IDE page: its paths are relative to the app's files folder (for example
 * project/<id>/<id>.bcm), and pictures travel as Base64 text.
 */
object ImageEncoder {

    /**
     * An absolute path stays as it is; any other path is taken under the app's files folder.
     */
    @JvmStatic
    fun resolvePath(path: String): String {
        if (path.startsWith(File.separator)) return path
        return File(AppContextProvider.getContext().filesDir, path).absolutePath
    }

    @JvmStatic
    fun copy(src: String, dest: String) {
        File(src).copyRecursively(File(dest), true)
    }

    @JvmStatic
    fun delete(path: String) {
        File(path).deleteRecursively()
    }

    @JvmStatic
    fun readBytes(path: String): ByteArray = File(path).readBytes()

    @JvmStatic
    fun writeBytes(path: String, bytes: ByteArray) {
        val file = File(path)
        file.parentFile?.mkdirs()
        file.writeBytes(bytes)
    }

    @JvmStatic
    fun encodeToString(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)

    /**
     * Accepts plain Base64 or a data URL ("data:image/png;base64,...").
     */
    @JvmStatic
    fun decodeToBytes(data: String): ByteArray = Base64.decode(data.substringAfter("base64,"), Base64.DEFAULT)

    @JvmStatic
    fun encodeBase64(file: File): String = encodeToString(file.readBytes())
}
