// Stand-in for Tingyun's NBSWebChromeX5Client (APM SDK): its web-view monitoring bridge; a no-op.
package com.networkbench.agent.impl.instrumentation;

public class NBSWebChromeX5Client {
    public static void addWebViewBridge(Object webView) {
    }
}
