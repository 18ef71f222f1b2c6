/*
 * Writes logcat lines under one fixed tag, each prefixed with the current thread id and a caller
 * tag, but only while debugEnabled is true. Error messages are also sent as a local broadcast,
 * which needs OriBleHelper.application to be set before logError runs with debugging on.
 */
package com.melberix.orimagi_robot

import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.util.Locale

object AppLogger {
    private var TAG = "AndroidBLE"
    var debugEnabled = false

    private fun formatLogMessage(tag: String, content: String): String {
        // Example: thread 12, tag "Scan" and content "ok" give "[12] Scan: ok".
        return String.format(Locale.CHINA, "[%d] %s: %s", Thread.currentThread().id, tag, content)
    }

    /**
     * Strings pass through unchanged, numbers use their text form, and any other object uses its
     * class's simple name.
     */
    private fun toLogString(tagSource: Any): String {
        return if (tagSource is String) tagSource else {
            (tagSource as? Number)?.toString() ?: tagSource.javaClass.simpleName
        }
    }

    @JvmStatic
    @JvmOverloads
    fun logError(msg: String, tagSource: Any = "Orimagi") {
        if (debugEnabled) {
            Log.e(TAG, formatLogMessage(toLogString(tagSource), msg))
            // 同时把原始日志内容广播给应用内的监听者
            val intent = Intent("com.melberix.orimagi").apply { putExtra("data", msg) }
            LocalBroadcastManager.getInstance(OriBleHelper.application!!).sendBroadcast(intent)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun logInfo(msg: String, tagSource: Any = "Orimagi") {
        if (debugEnabled) {
            Log.i(TAG, formatLogMessage(toLogString(tagSource), msg))
        }
    }

    @JvmStatic
    @JvmOverloads
    fun logWarning(msg: String, tagSource: Any = "Orimagi") {
        if (debugEnabled) {
            Log.w(TAG, formatLogMessage(toLogString(tagSource), msg))
        }
    }
}
