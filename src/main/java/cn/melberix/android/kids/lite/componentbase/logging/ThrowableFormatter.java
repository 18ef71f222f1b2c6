/*
 * Formats a throwable as its full stack-trace text. Seven tabs are placed before the first line
 * and after each newline, so the whole trace is indented.
 */
package cn.melberix.android.kids.lite.componentbase.logging;

public class ThrowableFormatter implements com.elvishew.xlog.formatter.message.throwable.ThrowableFormatter {

    private String indent = "\t\t\t\t\t\t\t";

    @Override
    public String format(Throwable data) {
        String stackTraceString = com.elvishew.xlog.internal.util.StackTraceUtil.getStackTraceString(data);
        return indent + stackTraceString.replace("\n", "\n" + indent);
    }
}
