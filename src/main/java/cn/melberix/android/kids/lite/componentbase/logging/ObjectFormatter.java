package cn.melberix.android.kids.lite.componentbase.logging;

/**
 * Holds only an indent of seven tab characters.
 */
public class ObjectFormatter implements com.elvishew.xlog.formatter.c.a.b_2 {

    private String indent = "\t\t\t\t\t\t\t";
}
