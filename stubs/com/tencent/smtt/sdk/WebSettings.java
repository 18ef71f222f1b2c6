// Stand-in for Tencent X5's WebSettings (TBS SDK): the settings of one web view, applied to its android.webkit.WebSettings.
// App cache, database path, plugin state and default zoom have no system equivalent on current Android and are kept only.
package com.tencent.smtt.sdk;

public class WebSettings {
    public static final int LOAD_DEFAULT = android.webkit.WebSettings.LOAD_DEFAULT;
    public static final int LOAD_CACHE_ELSE_NETWORK = android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK;
    public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;
    public static final int LOAD_CACHE_ONLY = android.webkit.WebSettings.LOAD_CACHE_ONLY;

    public enum LayoutAlgorithm { NORMAL, SINGLE_COLUMN, NARROW_COLUMNS }

    public enum PluginState { ON, ON_DEMAND, OFF }

    public enum ZoomDensity { FAR, MEDIUM, CLOSE }

    private final android.webkit.WebSettings s;
    private boolean appCacheEnabled;
    private String appCachePath;
    private long appCacheMaxSize;
    private String databasePath;
    private boolean savePassword;
    private PluginState pluginState = PluginState.OFF;
    private ZoomDensity defaultZoom = ZoomDensity.MEDIUM;
    private LayoutAlgorithm layoutAlgorithm = LayoutAlgorithm.NARROW_COLUMNS;

    WebSettings(android.webkit.WebSettings settings) {
        s = settings;
    }

    public void setJavaScriptEnabled(boolean flag) { s.setJavaScriptEnabled(flag); }
    public boolean getJavaScriptEnabled() { return s.getJavaScriptEnabled(); }
    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) { s.setJavaScriptCanOpenWindowsAutomatically(flag); }
    public boolean getJavaScriptCanOpenWindowsAutomatically() { return s.getJavaScriptCanOpenWindowsAutomatically(); }
    public void setCacheMode(int mode) { s.setCacheMode(mode); }
    public int getCacheMode() { return s.getCacheMode(); }
    public void setAppCacheEnabled(boolean flag) { appCacheEnabled = flag; }
    public void setAppCachePath(String path) { appCachePath = path; }
    public void setAppCacheMaxSize(long size) { appCacheMaxSize = size; }
    public void setSupportZoom(boolean support) { s.setSupportZoom(support); }
    public boolean supportZoom() { return s.supportZoom(); }
    public void setUseWideViewPort(boolean use) { s.setUseWideViewPort(use); }
    public boolean getUseWideViewPort() { return s.getUseWideViewPort(); }
    public void setLoadWithOverviewMode(boolean overview) { s.setLoadWithOverviewMode(overview); }
    public boolean getLoadWithOverviewMode() { return s.getLoadWithOverviewMode(); }
    public void setDomStorageEnabled(boolean flag) { s.setDomStorageEnabled(flag); }
    public boolean getDomStorageEnabled() { return s.getDomStorageEnabled(); }
    public void setDatabaseEnabled(boolean flag) { s.setDatabaseEnabled(flag); }
    public boolean getDatabaseEnabled() { return s.getDatabaseEnabled(); }
    /**
     * The path is kept only in a field, and getDatabasePath returns it, null before any call. The
     * system's own setDatabasePath has no effect on current Android, since the system manages
     * database paths itself.
     */
    public void setDatabasePath(String path) { databasePath = path; }
    public String getDatabasePath() { return databasePath; }
    public void setAllowFileAccess(boolean allow) { s.setAllowFileAccess(allow); }
    public boolean getAllowFileAccess() { return s.getAllowFileAccess(); }
    public void setAllowFileAccessFromFileURLs(boolean flag) { s.setAllowFileAccessFromFileURLs(flag); }
    public boolean getAllowFileAccessFromFileURLs() { return s.getAllowFileAccessFromFileURLs(); }
    public void setAllowUniversalAccessFromFileURLs(boolean flag) { s.setAllowUniversalAccessFromFileURLs(flag); }
    public boolean getAllowUniversalAccessFromFileURLs() { return s.getAllowUniversalAccessFromFileURLs(); }
    public void setAllowContentAccess(boolean allow) { s.setAllowContentAccess(allow); }
    public boolean getAllowContentAccess() { return s.getAllowContentAccess(); }
    public void setBuiltInZoomControls(boolean enabled) { s.setBuiltInZoomControls(enabled); }
    public boolean getBuiltInZoomControls() { return s.getBuiltInZoomControls(); }
    public void setDisplayZoomControls(boolean enabled) { s.setDisplayZoomControls(enabled); }
    public void setGeolocationEnabled(boolean flag) { s.setGeolocationEnabled(flag); }
    public void setSupportMultipleWindows(boolean support) { s.setSupportMultipleWindows(support); }
    public void setSavePassword(boolean save) { savePassword = save; }
    public boolean getSavePassword() { return savePassword; }
    public void setPluginState(PluginState state) { pluginState = state; }
    public PluginState getPluginState() { return pluginState; }
    public void setDefaultZoom(ZoomDensity zoom) { defaultZoom = zoom; }
    public ZoomDensity getDefaultZoom() { return defaultZoom; }
    public void setTextZoom(int textZoom) { s.setTextZoom(textZoom); }
    public int getTextZoom() { return s.getTextZoom(); }
    public void setUserAgentString(String ua) { s.setUserAgentString(ua); }
    public String getUserAgentString() { return s.getUserAgentString(); }
    public void setMediaPlaybackRequiresUserGesture(boolean require) { s.setMediaPlaybackRequiresUserGesture(require); }
    public boolean getMediaPlaybackRequiresUserGesture() { return s.getMediaPlaybackRequiresUserGesture(); }
    public void setMixedContentMode(int mode) { s.setMixedContentMode(mode); }
    public void setLoadsImagesAutomatically(boolean flag) { s.setLoadsImagesAutomatically(flag); }
    public void setDefaultTextEncodingName(String encoding) { s.setDefaultTextEncodingName(encoding); }

    /**
     * The value is mapped by enum name, so each of the three constants becomes the system
     * LayoutAlgorithm of the same name. getLayoutAlgorithm returns the stored copy. A null l is
     * stored before l.name() throws NullPointerException.
     */
    public void setLayoutAlgorithm(LayoutAlgorithm l) {
        layoutAlgorithm = l;
        s.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(l.name()));
    }

    public LayoutAlgorithm getLayoutAlgorithm() { return layoutAlgorithm; }
}
