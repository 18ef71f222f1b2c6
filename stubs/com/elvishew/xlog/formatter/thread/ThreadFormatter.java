// Stand-in for XLog's ThreadFormatter (com.elvishew:xlog): formats the logging thread's info.
package com.elvishew.xlog.formatter.thread;

import com.elvishew.xlog.formatter.Formatter;

public interface ThreadFormatter extends Formatter<Thread> {
}
