// Stand-in for XLog's entry class (com.elvishew:xlog): one global configuration and set of printers.
package com.elvishew.xlog;

import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.Printer;

public class XLog {
    /**
     * Preset here, so logging works before init; in XLog, logging before init throws
     * IllegalStateException.
     */
    private static LogConfiguration config = new LogConfiguration.Builder().build();
    private static Printer[] printers = {new AndroidPrinter()};
    private static Logger logger = new Logger(config, printers);

    private XLog() {
    }

    public static void init(LogConfiguration logConfiguration, Printer... printerList) {
        config = logConfiguration;
        printers = printerList;
        logger = new Logger(config, printers);
    }

    static LogConfiguration config() {
        return config;
    }

    static Printer[] printers() {
        return printers;
    }

    public static Logger.Builder tag(String tag) {
        return new Logger.Builder().tag(tag);
    }

    public static void v(String msg) { logger.v(msg); }
    public static void d(String msg) { logger.d(msg); }
    public static void i(String msg) { logger.i(msg); }
    public static void w(String msg) { logger.w(msg); }
    public static void e(String msg) { logger.e(msg); }
}
