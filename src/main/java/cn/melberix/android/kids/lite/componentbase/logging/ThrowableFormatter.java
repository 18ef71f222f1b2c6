package cn.melberix.android.kids.lite.componentbase.logging;

public class ThrowableFormatter implements com.elvishew.xlog.formatter.c.c.b_2 {

    private String indent = "\t\t\t\t\t\t\t";

    @Override
    public String a(Throwable data) {
        String stackTraceString = d.d.a.h.d.b_2.d(data);
        // Every line of the trace is indented by seven tabs, the first one included.
        return indent + stackTraceString.replace("\n", "\n" + indent);
    }
}
