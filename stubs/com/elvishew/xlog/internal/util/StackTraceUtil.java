// Stand-in for XLog's StackTraceUtil (com.elvishew:xlog): stack trace text and the caller frames of a log call.
package com.elvishew.xlog.internal.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

public class StackTraceUtil {
    private static final String XLOG_PACKAGE = "com.elvishew.xlog";

    public static String getStackTraceString(Throwable tr) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * The frames below the logging classes: frames of XLog itself and of basePackage's logging
     * code at the top are dropped, and at most maxDepth frames are kept (0 keeps all).
     */
    public static StackTraceElement[] getCroppedRealStackTrack(StackTraceElement[] stackTrace, String basePackage, int maxDepth) {
        int start = 0;
        for (int i = stackTrace.length - 1; i >= 0; i--) {
            String className = stackTrace[i].getClassName();
            if (className.startsWith(XLOG_PACKAGE) || (basePackage != null && className.startsWith(basePackage))) {
                start = i + 1;
                break;
            }
        }
        int realDepth = stackTrace.length - start;
        int depth = maxDepth > 0 ? Math.min(maxDepth, realDepth) : realDepth;
        return Arrays.copyOfRange(stackTrace, start, start + depth);
    }
}
