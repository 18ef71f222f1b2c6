package cn.melberix.android.kids.lite.common.callback;

/**
 * Hands the result of a native operation back to the web page that asked for it.
 */
public interface JsCallback {
    void onOperationEnd(String result);
}
