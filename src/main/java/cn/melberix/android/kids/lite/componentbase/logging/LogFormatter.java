/*
 * Static helpers that turn a printf-style format, an object or a throwable into the message text
 * that Logger passes to xlog. They use the formatters registered in the given LogConfiguration.
 */
package cn.melberix.android.kids.lite.componentbase.logging;

public class LogFormatter {

    /**
     * With a null format the arguments are joined with ", " instead. For example, format(null, 1,
     * "a") gives "1, a", and an empty args array gives an empty string.
     */
    public static String format(String format, Object... args) {
        if (format != null) {
            return String.format(format, args);
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (int index = 0, length = args.length; index < length; ++index) {
            if (index != 0) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(args[index]);
        }
        return stringBuilder.toString();
    }

    public static <T> String formatObject(com.elvishew.xlog.LogConfiguration logConfiguration, T object) {
        String string = "null";
        if (object != null) {
            com.elvishew.xlog.formatter.Formatter<? super T> objectFormatter = logConfiguration.getObjectFormatter(object);
            // A formatter registered in the configuration takes precedence; otherwise toString is
            // used. A null object becomes the text "null".
            string = objectFormatter != null ? objectFormatter.format(object) : object.toString();
        }
        return string;
    }

    public static String formatThrowable(com.elvishew.xlog.LogConfiguration logConfiguration, String format,
                                         Throwable throwable) {
        StringBuilder stringBuilder = new StringBuilder();
        // A null or empty format adds no header line, so the result is only the formatted
        // throwable.
        if (format != null && format.length() != 0) {
            stringBuilder.append(format).append(com.elvishew.xlog.internal.SystemCompat.lineSeparator);
        }
        stringBuilder.append(logConfiguration.throwableFormatter.format(throwable));
        return stringBuilder.toString();
    }
}
