// Stand-in for Tencent X5's IX5WebViewExtension (TBS SDK): extra settings of the X5 core. The system web view has no
// X5 core, so WebView.getX5WebViewExtension() answers null as X5 does when its core is not loaded.
package com.tencent.smtt.export.external.extension.interfaces;

public interface IX5WebViewExtension {
    void setScrollBarFadingEnabled(boolean enabled);
}
