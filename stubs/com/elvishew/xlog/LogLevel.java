// Stand-in for XLog's LogLevel (com.elvishew:xlog): the log levels, numbered as android.util.Log's.
package com.elvishew.xlog;

public class LogLevel {
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ALL = Integer.MIN_VALUE;
    public static final int NONE = Integer.MAX_VALUE;

    public static String getLevelName(int logLevel) {
        switch (logLevel) {
            case VERBOSE: return "VERBOSE";
            case DEBUG: return "DEBUG";
            case INFO: return "INFO";
            case WARN: return "WARN";
            case ERROR: return "ERROR";
            default: return logLevel < VERBOSE ? "VERBOSE-" + (VERBOSE - logLevel) : "ERROR+" + (logLevel - ERROR);
        }
    }

    public static String getShortLevelName(int logLevel) {
        String name = getLevelName(logLevel);
        // Levels outside VERBOSE to ERROR give just V or E here, where XLog keeps the offset, e.g.
        // V-1 or E+1.
        return name.length() > 1 ? name.substring(0, 1) : name;
    }
}
