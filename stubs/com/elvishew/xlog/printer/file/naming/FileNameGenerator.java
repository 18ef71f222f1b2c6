// Stand-in for XLog's FileNameGenerator (com.elvishew:xlog): names the log file a record goes to.
package com.elvishew.xlog.printer.file.naming;

public interface FileNameGenerator {
    boolean isFileNameChangeable();

    String generateFileName(int logLevel, long timestamp);
}
