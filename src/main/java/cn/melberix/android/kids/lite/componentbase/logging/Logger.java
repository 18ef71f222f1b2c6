package cn.melberix.android.kids.lite.componentbase.logging;

import android.text.TextUtils;

import java.io.File;

/**
 * A static logging facade. init must run before any logging call, because buildMessage reads
 * logConfig, which is null until then.
 */
public class Logger {

    private static String tag = LogTag.class.getSimpleName();

    private static String logDir;

    private static d.d.a.a logConfig;


    public static void debug(String module, Object object) {
        d.d.a.e_2.b(buildMessage(module, LogFormatter.formatObject(logConfig, object)));
    }

    public static void debug(String module, String message) {
        d.d.a.e_2.b(buildMessage(module, message));
    }

    public static void info(String module, Object object) {
        d.d.a.e_2.c(buildMessage(module, LogFormatter.formatObject(logConfig, object)));
    }

    public static void info(String module, String message) {
        d.d.a.e_2.c(buildMessage(module, message));
    }

    public static void error(String module, String format, Throwable throwable) {
        d.d.a.e_2.g(buildMessage(module, LogFormatter.formatThrowable(logConfig, format, throwable)));
    }

    public static String getLogDir() {
        return logDir;
    }

    public static void warn(String module, Object object) {
        d.d.a.e_2.d(buildMessage(module, LogFormatter.formatObject(logConfig, object)));
    }

    public static void warn(String module, String message) {
        d.d.a.e_2.d(buildMessage(module, message));
    }


    /**
     * Logs are written to files under logDir; the extra console printer is added only when debug is set.
     */
    public static void init(String tag , String logDir, int logLevel, boolean debug) {
        Logger.tag = tag;

        logConfig = new d.d.a.a.a_2().u(tag).t().s(new StackTraceFormatter()).r(new ObjectFormatter()).w(new ThreadFormatter()).v(new ThrowableFormatter()).p();

        d.d.a.i.a printLevel = new d.d.a.i.a();
        // With an empty or null logDir no printers are installed and getLogDir stays null, though
        // logConfig is still built.
        if (!TextUtils.isEmpty(logDir)) {
            File logDirFile = new File(logDir);
            if (!logDirFile.exists()) {
                logDirFile.mkdirs();
            }

            Logger.logDir = logDir;

            // The value passed here is 1024 * 1024 * 3 = 3,145,728.
            d.d.a.i.d.a fp = new d.d.a.i.d.a.b_2(logDir).c(new LogFileNameGenerator()).e(new LogLineFormatter()).a(
                    new d.d.a.i.d.b.b_2(1024 * 1024 * 3)).b();

            if(debug){
                d.d.a.e_2.f(logConfig, printLevel, fp);
            }else{
                d.d.a.e_2.f(logConfig, fp);
            }
            // logLevel is only reported in this line; no printer is given it.
            d.d.a.e_2.e(Logger.tag, LogFormatter.format("XLog.init tag: %s dir: %s level: %d", tag, logDir, logLevel));
        }
    }

    /**
     * Puts the module in brackets, so module "net" with message "ok" gives "[net] ok". A non-empty
     * caller-location string goes in front.
     */
    private static String buildMessage(String tag, String message) {
        String stringBuilder = "[" + tag + "] " + message;
        String stackElement = logConfig.l.a(
                d.d.a.h.d.b_2.b(new Throwable().getStackTrace(), "cn.melberix.android.kids.lite", 3));
        if (!TextUtils.isEmpty(stackElement)) {
            stringBuilder = stackElement + " " + stringBuilder;
        }

        return stringBuilder;
    }

}
