/*
 * Formats the cropped call-site trace that Logger puts in front of each message. One frame is
 * shown with an indent and a marker. For longer traces the first two frames are dropped, middle
 * frames go on indented lines, and the last frame is appended without indent.
 */
package cn.melberix.android.kids.lite.componentbase.logging;

public class StackTraceFormatter implements com.elvishew.xlog.formatter.stacktrace.StackTraceFormatter {

    private String indent = "\t\t\t\t\t\t";

    @Override
    public String format(StackTraceElement[] stackTrace) {
        StringBuilder stringBuilder = new StringBuilder(256);
        // Null or empty traces give null, which buildMessage treats as no prefix.
        if (stackTrace == null || stackTrace.length == 0) {
            return null;
        } else if (stackTrace.length == 1) {
            return indent + "\t\u2500 " + stackTrace[0].toString();
        } else {
            int size = stackTrace.length;
            // Frames at index 0 and 1 are skipped. Middle frames each get an indent, a marker and
            // a line break, and the last frame is appended bare. With three frames only the third
            // appears. With five frames, lines for index 2 and 3 come before the bare fifth frame.
            for (int index = 0; index < size; index++) {
                if (index != size - 1) {
                    if (index > 1) {
                        stringBuilder.append(indent).append("\t\u251c ").append(stackTrace[index].toString()).append(com.elvishew.xlog.internal.SystemCompat.lineSeparator);
                    }
                } else {
                    stringBuilder.append(stackTrace[index].toString());
                }
            }
            return stringBuilder.toString();
        }
    }
}
