// Stand-in for XLog's Printer (com.elvishew:xlog): where a finished log line goes.
package com.elvishew.xlog.printer;

public interface Printer {
    void println(int logLevel, String tag, String msg);
}
