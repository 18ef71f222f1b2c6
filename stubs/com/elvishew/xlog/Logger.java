// Stand-in for XLog's Logger (com.elvishew:xlog): logs with one configuration to the printers XLog was given.
package com.elvishew.xlog;

import com.elvishew.xlog.printer.Printer;

public class Logger {
    private final LogConfiguration config;
    private final Printer[] printers;

    Logger(LogConfiguration config, Printer[] printers) {
        this.config = config;
        this.printers = printers;
    }

    public void v(String msg) { println(LogLevel.VERBOSE, msg); }
    public void d(String msg) { println(LogLevel.DEBUG, msg); }
    public void i(String msg) { println(LogLevel.INFO, msg); }
    public void w(String msg) { println(LogLevel.WARN, msg); }
    public void e(String msg) { println(LogLevel.ERROR, msg); }

    /**
     * Only the level check and an optional thread line are applied here; unlike XLog, no
     * interceptors, stack trace or border can be added.
     */
    void println(int level, String msg) {
        if (!config.isLoggable(level)) return;
        String text = config.withThread ? config.threadFormatter.format(Thread.currentThread()) + "\n" + msg : msg;
        for (Printer printer : printers) printer.println(level, config.tag, text);
    }

    /** A logger made for one call: XLog.tag(tag).i(msg). */
    public static class Builder {
        private String tag;

        Builder() {
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Logger build() {
            LogConfiguration base = XLog.config();
            LogConfiguration.Builder b = new LogConfiguration.Builder().logLevel(base.logLevel)
                    .tag(tag != null ? tag : base.tag).threadFormatter(base.threadFormatter)
                    .stackTraceFormatter(base.stackTraceFormatter).throwableFormatter(base.throwableFormatter);
            if (base.withThread) b.enableThreadInfo();
            return new Logger(b.build(), XLog.printers());
        }

        public void v(String msg) { build().v(msg); }
        public void d(String msg) { build().d(msg); }
        public void i(String msg) { build().i(msg); }
        public void w(String msg) { build().w(msg); }
        public void e(String msg) { build().e(msg); }
    }
}
