// Stand-in for the web-view engine: hands on to Android's own android.webkit classes.
package com.tencent.smtt.sdk;

public class CookieManager {
    private static CookieManager instance;
    private final android.webkit.CookieManager cookies = android.webkit.CookieManager.getInstance();

    public static synchronized CookieManager getInstance() {
        if (instance == null) {
            instance = new CookieManager();
        }
        return instance;
    }

    public void setAcceptCookie(boolean accept) {
        cookies.setAcceptCookie(accept);
    }

    public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
        cookies.setAcceptThirdPartyCookies(webView.engineView(), accept);
    }

    public void setCookie(String url, String value) {
        cookies.setCookie(url, value);
    }
}
