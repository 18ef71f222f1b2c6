// Stand-in for Tencent X5's SslError (TBS SDK): an SSL error, read from android.net.http.SslError.
package com.tencent.smtt.export.external.interfaces;

import android.net.http.SslCertificate;

public interface SslError {
    SslCertificate getCertificate();

    int getPrimaryError();

    String getUrl();

    boolean hasError(int error);
}
