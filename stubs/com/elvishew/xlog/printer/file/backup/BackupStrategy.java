// Stand-in for XLog's BackupStrategy (com.elvishew:xlog): decides when a log file is moved aside.
package com.elvishew.xlog.printer.file.backup;

import java.io.File;

public interface BackupStrategy {
    boolean shouldBackup(File file);
}
