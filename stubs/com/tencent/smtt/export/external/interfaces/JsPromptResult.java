// Stand-in for the web-view engine: hands on to Android's own android.webkit classes.
package com.tencent.smtt.export.external.interfaces;

public class JsPromptResult extends JsResult {

    public JsPromptResult(android.webkit.JsPromptResult result) {
        super(result);
    }
}
