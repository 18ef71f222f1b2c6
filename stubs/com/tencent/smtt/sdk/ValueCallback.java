// Stand-in for Tencent X5's ValueCallback (TBS SDK): the same contract as android.webkit.ValueCallback.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
