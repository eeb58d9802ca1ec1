// Stand-in for the web-view engine: hands on to Android's own android.webkit classes.
package com.tencent.smtt.sdk;

public class WebSettings {
    public static final int LOAD_DEFAULT = android.webkit.WebSettings.LOAD_DEFAULT;

    private final android.webkit.WebSettings settings;

    WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    public String getUserAgentString() {
        return settings.getUserAgentString();
    }

    public void setUserAgentString(String ua) {
        settings.setUserAgentString(ua);
    }

    public void setAllowFileAccess(boolean allow) {
        settings.setAllowFileAccess(allow);
    }

    // Android's web view no longer has an application cache, so the three app-cache settings set nothing.
    public void setAppCacheEnabled(boolean flag) {
    }

    public void setAppCacheMaxSize(long size) {
    }

    public void setAppCachePath(String path) {
    }

    public void setCacheMode(int mode) {
        settings.setCacheMode(mode);
    }

    public void setDatabaseEnabled(boolean flag) {
        settings.setDatabaseEnabled(flag);
    }

    public void setDatabasePath(String path) {
        settings.setDatabasePath(path);
    }

    public void setDomStorageEnabled(boolean flag) {
        settings.setDomStorageEnabled(flag);
    }

    public void setGeolocationEnabled(boolean flag) {
        settings.setGeolocationEnabled(flag);
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        settings.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    public void setJavaScriptEnabled(boolean flag) {
        settings.setJavaScriptEnabled(flag);
    }

    public void setLoadWithOverviewMode(boolean overview) {
        settings.setLoadWithOverviewMode(overview);
    }

    public void setUseWideViewPort(boolean use) {
        settings.setUseWideViewPort(use);
    }
}
