package cn.melberix.android.kids.lite.componentbase.logging;

import java.util.Calendar;
import java.util.Locale;

/**
 * Flattens each file log entry into one line: local timestamp with milliseconds, level name,
 * current thread name, then tag and message.
 */
public class LogLineFormatter implements com.elvishew.xlog.flattener.Flattener2 {

    /**
     * A single Calendar reused across calls. Each timestamp() call overwrites its time before
     * reading the fields.
     */
    private static Calendar calendar = Calendar.getInstance();

    private static String timestamp() {
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Calendar months start at 0, so 1 is added to the month. Milliseconds are padded to three
        // digits.
        return String.format(Locale.getDefault(),
                "[%4d-%02d-%02d %02d:%02d:%02d.%03d]",
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND),
                calendar.get(Calendar.MILLISECOND));
    }


    @Override
    public CharSequence flatten(long l, int logLevel, String tag, String msg) {
        // The timestamp is read from the clock when the line is flattened. The result has the form
        // "[yyyy-MM-dd HH:mm:ss.SSS] LEVEL Thread:name tag/msg".
        return timestamp() + " " + com.elvishew.xlog.LogLevel.getLevelName(logLevel) + " Thread:" + Thread.currentThread().getName() + " " + tag + "/" + msg;
    }
}
