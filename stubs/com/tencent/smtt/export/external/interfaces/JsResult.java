// Stand-in for Tencent X5's JsResult (TBS SDK): the answer to a page dialog, passed to android.webkit.JsResult.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void confirm();

    void cancel();
}
