// Stand-in for Tencent X5's WebResourceError (TBS SDK): a load error, read from android.webkit.WebResourceError.
package com.tencent.smtt.export.external.interfaces;

public abstract class WebResourceError {
    public abstract int getErrorCode();

    public abstract CharSequence getDescription();
}
