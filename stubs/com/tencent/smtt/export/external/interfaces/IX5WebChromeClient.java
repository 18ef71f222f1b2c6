// Stand-in for Tencent X5's IX5WebChromeClient (TBS SDK): holds the callback type for full-screen custom views.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
