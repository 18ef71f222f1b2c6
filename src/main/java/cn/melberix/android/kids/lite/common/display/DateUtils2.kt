package cn.melberix.android.kids.lite.common.display

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Date text for the screens, and the age check of stored timestamps.
 */
object DateUtils2 {
    /** Milliseconds as a date, "yyyy-MM-dd" unless a pattern is given. */
    @JvmStatic
    @JvmOverloads
    fun formatDate(millis: Long, pattern: String = "yyyy-MM-dd"): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))

    /** Milliseconds as a date and time, "yyyy-MM-dd HH:mm" unless a pattern is given. */
    @JvmStatic
    @JvmOverloads
    fun formatTime(millis: Long, pattern: String = "yyyy-MM-dd HH:mm"): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))

    /** True when the timestamp (milliseconds, as text) is more than maxAgeMillis old or unreadable. */
    @JvmStatic
    fun isExpired(timestamp: String?, maxAgeMillis: Long): Boolean {
        val time = timestamp?.toLongOrNull() ?: return true
        return System.currentTimeMillis() - time > maxAgeMillis
    }
}
