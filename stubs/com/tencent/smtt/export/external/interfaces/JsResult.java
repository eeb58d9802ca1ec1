// Stand-in for the web-view engine: hands on to Android's own android.webkit classes.
package com.tencent.smtt.export.external.interfaces;

public class JsResult {
    private final android.webkit.JsResult result;

    public JsResult(android.webkit.JsResult result) {
        this.result = result;
    }

    public void confirm() {
        result.confirm();
    }
}
