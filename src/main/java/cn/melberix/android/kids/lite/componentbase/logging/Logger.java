/*
 * Static facade over xlog. init builds one shared LogConfiguration and chooses the printers. Each
 * logging method prefixes the message with the module in brackets and a cropped call-site stack,
 * then hands it to XLog. init must run before any logging call, because buildMessage and the
 * object and throwable helpers read logConfig, which is null until then. File output goes under
 * the given directory, using LogFileNameGenerator names and LogLineFormatter lines, and a file is
 * backed up once it reaches 3 MB.
 */
package cn.melberix.android.kids.lite.componentbase.logging;

import android.text.TextUtils;

import java.io.File;

public class Logger {

    /**
     * Replaced by init. It is used only for the startup line that init writes.
     */
    private static String tag = LogTag.class.getSimpleName();

    /**
     * Assigned only on init's file-printer path.
     */
    private static String logDir;

    /**
     * Null until init. It also supplies the stack-trace and object formatters that buildMessage
     * and LogFormatter use.
     */
    private static com.elvishew.xlog.LogConfiguration logConfig;


    /**
     * The Object overloads render the value through LogFormatter.formatObject before the module
     * and stack prefix are added.
     */
    public static void debug(String module, Object object) {
        com.elvishew.xlog.XLog.d(buildMessage(module, LogFormatter.formatObject(logConfig, object)));
    }

    public static void debug(String module, String message) {
        com.elvishew.xlog.XLog.d(buildMessage(module, message));
    }

    public static void info(String module, Object object) {
        com.elvishew.xlog.XLog.i(buildMessage(module, LogFormatter.formatObject(logConfig, object)));
    }

    public static void info(String module, String message) {
        com.elvishew.xlog.XLog.i(buildMessage(module, message));
    }

    /**
     * A null or empty format logs only the indented stack trace of the throwable.
     */
    public static void error(String module, String format, Throwable throwable) {
        com.elvishew.xlog.XLog.e(buildMessage(module, LogFormatter.formatThrowable(logConfig, format, throwable)));
    }

    public static String getLogDir() {
        return logDir;
    }

    public static void warn(String module, Object object) {
        com.elvishew.xlog.XLog.w(buildMessage(module, LogFormatter.formatObject(logConfig, object)));
    }

    public static void warn(String module, String message) {
        com.elvishew.xlog.XLog.w(buildMessage(module, message));
    }


    /**
     * Logs are written to files under logDir; the extra console printer is added only when debug is set.
     */
    public static void init(String tag , String logDir, int logLevel, boolean debug) {
        Logger.tag = tag;

        // Thread info is enabled here. The custom formatters set here shape the stack-trace
        // prefix, the object text, the thread line and the throwable text.
        logConfig = new com.elvishew.xlog.LogConfiguration.Builder().logLevel(logLevel).tag(tag).enableThreadInfo().stackTraceFormatter(new StackTraceFormatter()).addObjectFormatter(Object.class, new ObjectFormatter()).threadFormatter(new ThreadFormatter()).throwableFormatter(new ThrowableFormatter()).build();

        com.elvishew.xlog.printer.AndroidPrinter printLevel = new com.elvishew.xlog.printer.AndroidPrinter();
        // With an empty or null logDir no file printer is installed (only the console printer when
        // debug is set) and getLogDir stays null.
        if (!TextUtils.isEmpty(logDir)) {
            File logDirFile = new File(logDir);
            if (!logDirFile.exists()) {
                // Missing directories, including parent directories, are created before the file
                // printer is built.
                logDirFile.mkdirs();
            }

            Logger.logDir = logDir;

            com.elvishew.xlog.printer.file.FilePrinter fp = new com.elvishew.xlog.printer.file.FilePrinter.Builder(logDir).fileNameGenerator(new LogFileNameGenerator()).flattener(new LogLineFormatter()).backupStrategy(
                    new com.elvishew.xlog.printer.file.backup.FileSizeBackupStrategy(1024 * 1024 * 3)).build();

            if(debug){
                com.elvishew.xlog.XLog.init(logConfig, printLevel, fp);
            }else{
                com.elvishew.xlog.XLog.init(logConfig, fp);
            }
            // Written only when file logging is set up. It records the tag, directory and level
            // passed to init.
            com.elvishew.xlog.XLog.tag(Logger.tag).i(LogFormatter.format("XLog.init tag: %s dir: %s level: %d", tag, logDir, logLevel));
        } else if (debug) {
            com.elvishew.xlog.XLog.init(logConfig, printLevel);
        } else {
            // No printers are installed, so messages reach no output.
            com.elvishew.xlog.XLog.init(logConfig, new com.elvishew.xlog.printer.Printer[0]);
        }
    }

    /**
     * Produces "<stack> [module] message". For example, module "net" and message "ok" give "[net]
     * ok", preceded by the formatted call site. The parameter named tag carries the module. The
     * trace is cropped past Logger's own frames to a depth of 3. If the formatter returns null or
     * empty, only "[module] message" remains.
     */
    private static String buildMessage(String tag, String message) {
        String stringBuilder = "[" + tag + "] " + message;
        String stackElement = logConfig.stackTraceFormatter.format(
                com.elvishew.xlog.internal.util.StackTraceUtil.getCroppedRealStackTrack(new Throwable().getStackTrace(), Logger.class.getName(), 3));
        if (!TextUtils.isEmpty(stackElement)) {
            stringBuilder = stackElement + " " + stringBuilder;
        }

        return stringBuilder;
    }

}
