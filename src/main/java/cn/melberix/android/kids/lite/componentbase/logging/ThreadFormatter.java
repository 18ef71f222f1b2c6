/*
 * Formats the thread line for xlog as seven tabs, "Thread: " and the thread's name.
 */
package cn.melberix.android.kids.lite.componentbase.logging;

public class ThreadFormatter implements com.elvishew.xlog.formatter.thread.ThreadFormatter {

    private String indent = "\t\t\t\t\t\t\t";

    @Override
    public String format(Thread data) {
        return indent + "Thread: " + data.getName();
    }

}
