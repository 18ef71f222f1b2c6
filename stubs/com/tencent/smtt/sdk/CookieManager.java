// Stand-in for Tencent X5's CookieManager (TBS SDK): the web views' cookies, kept by android.webkit.CookieManager.
package com.tencent.smtt.sdk;

public class CookieManager {
    private static final CookieManager INSTANCE = new CookieManager();

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    private static android.webkit.CookieManager system() {
        return android.webkit.CookieManager.getInstance();
    }

    public static void setAcceptFileSchemeCookies(boolean accept) {
        android.webkit.CookieManager.setAcceptFileSchemeCookies(accept);
    }

    public void setAcceptCookie(boolean accept) {
        system().setAcceptCookie(accept);
    }

    public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
        system().setAcceptThirdPartyCookies((android.webkit.WebView) webView.getView(), accept);
    }

    public void setCookie(String url, String value) {
        system().setCookie(url, value);
    }

    public String getCookie(String url) {
        return system().getCookie(url);
    }

    public boolean hasCookies() {
        return system().hasCookies();
    }

    public void removeAllCookie() {
        system().removeAllCookies(null);
    }

    public void removeAllCookies(ValueCallback<Boolean> callback) {
        system().removeAllCookies(callback);
    }

    public void removeSessionCookie() {
        system().removeSessionCookies(null);
    }

    public void flush() {
        system().flush();
    }
}
