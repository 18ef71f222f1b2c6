// Stand-in for Tencent X5's SslErrorHandler (TBS SDK): the answer to an SSL error, passed to android.webkit.SslErrorHandler.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void proceed();

    void cancel();
}
