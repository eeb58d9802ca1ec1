/*
 * WebView variant for floating windows that takes keyboard focus when asked and tears itself down
 * on request. showContent posts a task to the WebView's message queue that hides the loading
 * state, passes the code to the callback as a close reason and makes the content view fully
 * opaque. destroyWebView stops loading, clears history, reports close reason 4, destroys the
 * WebView and drops the reference.
 */
package com.tencent.ysdk.shell.framework.web.browser;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 用于FloatWindow的WebView 继承自BaseWebView
 */
public class FloatWindowWebView extends BaseWebView {
    @Override // com.tencent.ysdk.shell.framework.web.browser.BaseWebView
    public void requestFocusView() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        // 130 is View.FOCUS_DOWN, the direction given to the focus search.
        requestFocus(130);
    }

    public FloatWindowWebView(Context context, float w, float h) {
        super(context, w, h);
    }

    public FloatWindowWebView(Context context) {
        super(context);
    }

    public FloatWindowWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FloatWindowWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override // com.tencent.ysdk.shell.framework.web.browser.BaseWebView
    public void showContent(final int code) {
        // With no WebView there is no queue to post to, so the request is dropped.
        if (this.webView == null) {
            return;
        }
        this.webView.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                // Exceptions from the callback or the content view are caught and logged inside
                // the posted task.
                try {
                    FloatWindowWebView.this.hideLoading();
                    FloatWindowWebView.this.callback.onClose(code);
                    if (FloatWindowWebView.this.contentView != null) {
                        FloatWindowWebView.this.contentView.setAlpha(1.0f);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void destroyWebView() {
        try {
            this.webView.stopLoading();
            this.webView.clearHistory();
            this.callback.onClose(4);
            this.webView.destroy();
            this.webView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
