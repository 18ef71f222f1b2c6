// Stand-in for XLog's ObjectFormatter (com.elvishew:xlog): formats an object logged as a message.
package com.elvishew.xlog.formatter.message.object;

import com.elvishew.xlog.formatter.Formatter;

public interface ObjectFormatter<T> extends Formatter<T> {
}
