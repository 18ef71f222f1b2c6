// Stand-in for XLog's Formatter (com.elvishew:xlog): turns a value into log text.
package com.elvishew.xlog.formatter;

public interface Formatter<T> {
    String format(T data);
}
