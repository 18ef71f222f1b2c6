// Stand-in for XLog's Flattener2 (com.elvishew:xlog): turns one log record into one line of a log file.
package com.elvishew.xlog.flattener;

public interface Flattener2 {
    CharSequence flatten(long timeMillis, int logLevel, String tag, String message);
}
