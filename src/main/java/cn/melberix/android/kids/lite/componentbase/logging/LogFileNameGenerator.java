/*
 * Names log files with the date-based name from xlog's DateFileNameGenerator, followed by a ".log"
 * suffix.
 */
package cn.melberix.android.kids.lite.componentbase.logging;

public class LogFileNameGenerator extends com.elvishew.xlog.printer.file.naming.DateFileNameGenerator {

    @Override
    public String generateFileName(int logLevel, long timeMillis) {
        return super.generateFileName(logLevel, timeMillis) + ".log";
    }
}
