// Stand-in for the web-view engine: hands on to Android's own android.webkit classes.
package com.tencent.smtt.export.external.interfaces;

public class WebResourceResponse {
    private final android.webkit.WebResourceResponse response;

    public WebResourceResponse(android.webkit.WebResourceResponse response) {
        this.response = response;
    }

    public int getStatusCode() {
        return response.getStatusCode();
    }
}
