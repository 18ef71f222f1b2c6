// Stand-in for XLog's SystemCompat (com.elvishew:xlog): the platform line separator.
package com.elvishew.xlog.internal;

public class SystemCompat {
    public static String lineSeparator = System.getProperty("line.separator", "\n");
}
