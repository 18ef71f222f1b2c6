package cn.melberix.android.kids.lite.common.display

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Date text from millisecond timestamps, and age checks on stored timestamps.
 */
object DateUtils2 {

    private const val DEFAULT_PATTERN = "yyyy-MM-dd"

    @JvmStatic
    @JvmOverloads
    fun formatDate(millis: Long, pattern: String = DEFAULT_PATTERN): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))

    @JvmStatic
    fun formatTime(millis: Long, pattern: String): String = formatDate(millis, pattern)

    /**
     * True when more than duration milliseconds have passed since the stored timestamp; a value
     * that is not a number counts as expired.
     */
    @JvmStatic
    fun isExpired(timestamp: String?, duration: Long): Boolean {
        val time = timestamp?.toLongOrNull() ?: return true
        return System.currentTimeMillis() - time > duration
    }
}
