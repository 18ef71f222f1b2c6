// Stand-in for XLog's StackTraceFormatter (com.elvishew:xlog): formats the caller's stack trace.
package com.elvishew.xlog.formatter.stacktrace;

import com.elvishew.xlog.formatter.Formatter;

public interface StackTraceFormatter extends Formatter<StackTraceElement[]> {
}
