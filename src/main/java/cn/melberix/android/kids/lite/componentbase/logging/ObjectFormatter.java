/*
 * Renders any object with String.valueOf and indents each line after the first by seven tabs.
 */
package cn.melberix.android.kids.lite.componentbase.logging;

public class ObjectFormatter implements com.elvishew.xlog.formatter.message.object.ObjectFormatter<Object> {

    private String indent = "\t\t\t\t\t\t\t";

    @Override
    public String format(Object data) {
        return String.valueOf(data).replace("\n", "\n" + indent);
    }
}
