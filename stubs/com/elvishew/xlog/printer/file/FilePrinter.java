// Stand-in for XLog's FilePrinter (com.elvishew:xlog): appends flattened log lines to files in a folder; a file the
// backup strategy rejects is renamed to <name>.bak and a new one begun.
package com.elvishew.xlog.printer.file;

import com.elvishew.xlog.flattener.Flattener2;
import com.elvishew.xlog.printer.Printer;
import com.elvishew.xlog.printer.file.backup.BackupStrategy;
import com.elvishew.xlog.printer.file.backup.FileSizeBackupStrategy;
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator;
import com.elvishew.xlog.printer.file.naming.FileNameGenerator;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class FilePrinter implements Printer {
    private final String folderPath;
    private final FileNameGenerator fileNameGenerator;
    private final BackupStrategy backupStrategy;
    private final Flattener2 flattener;

    FilePrinter(Builder builder) {
        folderPath = builder.folderPath;
        fileNameGenerator = builder.fileNameGenerator != null ? builder.fileNameGenerator : new DateFileNameGenerator();
        backupStrategy = builder.backupStrategy != null ? builder.backupStrategy : new FileSizeBackupStrategy(1024 * 1024);
        flattener = builder.flattener != null ? builder.flattener
                : (time, level, tag, msg) -> time + " " + level + " " + tag + " " + msg;
    }

    /**
     * Writes on the calling thread and reopens the file for every line, while XLog's FilePrinter
     * hands lines to a background worker thread.
     */
    @Override
    public synchronized void println(int logLevel, String tag, String msg) {
        long now = System.currentTimeMillis();
        File folder = new File(folderPath);
        if (!folder.exists() && !folder.mkdirs()) return;
        File file = new File(folder, fileNameGenerator.generateFileName(logLevel, now));
        if (file.exists() && backupStrategy.shouldBackup(file)) {
            File backup = new File(folder, file.getName() + ".bak");
            backup.delete();
            file.renameTo(backup);
        }
        try (Writer writer = new FileWriter(file, true)) {
            writer.write(flattener.flatten(now, logLevel, tag, msg).toString());
            writer.write("\n");
        } catch (IOException ignored) {
            // a log line that can't be written is dropped
        }
    }

    public static class Builder {
        private final String folderPath;
        private FileNameGenerator fileNameGenerator;
        private BackupStrategy backupStrategy;
        private Flattener2 flattener;

        public Builder(String folderPath) {
            this.folderPath = folderPath;
        }

        public Builder fileNameGenerator(FileNameGenerator generator) {
            fileNameGenerator = generator;
            return this;
        }

        public Builder backupStrategy(BackupStrategy strategy) {
            backupStrategy = strategy;
            return this;
        }

        public Builder flattener(Flattener2 flattener) {
            this.flattener = flattener;
            return this;
        }

        public FilePrinter build() {
            return new FilePrinter(this);
        }
    }
}
