/*
 * Writes the module's messages to the Android info log under one shared tag, through a single
 * shared instance.
 */
package cn.melberix.android.sytarex.log;

import android.util.Log;

/**
 * The one-click login module's log.
 */
public class Logger {
    private static final String TAG = "SytaRex";
    private static final Logger INSTANCE = new Logger();

    private Logger() {
    }

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i(TAG, message);
    }
}
