package cn.melberix.android.kids.lite.componentbase.logging;

/**
 * Holds only a seven-tab indent.
 */
public class ThreadFormatter implements com.elvishew.xlog.formatter.c.d.b_2 {

    private String indent = "\t\t\t\t\t\t\t";

}
