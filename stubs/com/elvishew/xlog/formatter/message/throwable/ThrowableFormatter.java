// Stand-in for XLog's ThrowableFormatter (com.elvishew:xlog): formats a logged throwable.
package com.elvishew.xlog.formatter.message.throwable;

import com.elvishew.xlog.formatter.Formatter;

public interface ThrowableFormatter extends Formatter<Throwable> {
}
