// Stand-in for the web-view engine: hands on to Android's own android.webkit classes.
package com.tencent.smtt.export.external.interfaces;

public class WebResourceError {
    private final android.webkit.WebResourceError error;

    public WebResourceError(android.webkit.WebResourceError error) {
        this.error = error;
    }

    public int getErrorCode() {
        return error.getErrorCode();
    }
}
