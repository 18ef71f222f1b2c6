package cn.melberix.android.kids.lite.componentbase.logging;

public class LogFileNameGenerator extends d.d.a.i.d.d.b_2 {

    /**
     * Appends ".log" to the name the base class generates.
     */
    @Override
    public String b(int logLevel, long timeMillis) {
        return super.b(logLevel, timeMillis) + ".log";
    }
}
