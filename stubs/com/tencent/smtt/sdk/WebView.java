// Stand-in for the web-view engine: hands on to Android's own android.webkit classes.
// A frame holding one android.webkit.WebView: calls are handed on to it, and its client callbacks are handed
// on to this package's WebViewClient / WebChromeClient with this view as the view.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

public class WebView extends FrameLayout {
    private final android.webkit.WebView webView;

    public WebView(Context context) {
        super(context);
        webView = new android.webkit.WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    android.webkit.WebView engineView() {
        return webView;
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    public WebSettings getSettings() {
        return new WebSettings(webView.getSettings());
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void removeJavascriptInterface(String name) {
        webView.removeJavascriptInterface(name);
    }

    public String getOriginalUrl() {
        return webView.getOriginalUrl();
    }

    public void reload() {
        webView.reload();
    }

    public void goBack() {
        webView.goBack();
    }

    public void goForward() {
        webView.goForward();
    }

    public void stopLoading() {
        webView.stopLoading();
    }

    public void clearHistory() {
        webView.clearHistory();
    }

    public void destroy() {
        webView.destroy();
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        webView.setBackgroundColor(color);
    }

    public void setDownloadListener(DownloadListener listener) {
        webView.setDownloadListener(listener);
    }

    public void setWebViewClient(final WebViewClient client) {
        webView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(WebView.this, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, android.webkit.WebResourceRequest request,
                                        android.webkit.WebResourceError error) {
                client.onReceivedError(WebView.this, new WebResourceRequest(request), new WebResourceError(error));
                // Android hands main-frame errors on to the (int, String, String) form above.
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(android.webkit.WebView view, android.webkit.WebResourceRequest request,
                                            android.webkit.WebResourceResponse errorResponse) {
                client.onReceivedHttpError(WebView.this, new WebResourceRequest(request), new WebResourceResponse(errorResponse));
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView view, android.webkit.SslErrorHandler handler,
                                           android.net.http.SslError error) {
                client.onReceivedSslError(WebView.this, new SslErrorHandler(), new SslError(error));
                // Android's default: the page with the bad certificate is not loaded.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void doUpdateVisitedHistory(android.webkit.WebView view, String url, boolean isReload) {
                client.doUpdateVisitedHistory(WebView.this, url, isReload);
            }
        });
    }

    public void setWebChromeClient(final WebChromeClient client) {
        webView.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public boolean onJsAlert(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
                return client.onJsAlert(WebView.this, url, message, new JsResult(result));
            }

            @Override
            public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue,
                                      android.webkit.JsPromptResult result) {
                return client.onJsPrompt(WebView.this, url, message, defaultValue, new JsPromptResult(result));
            }

            @Override
            public boolean onConsoleMessage(android.webkit.ConsoleMessage consoleMessage) {
                return client.onConsoleMessage(new ConsoleMessage(consoleMessage));
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView view, final android.webkit.ValueCallback<Uri[]> filePathCallback,
                                             android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
                return client.onShowFileChooser(WebView.this, new ValueCallback<Uri[]>() {
                    @Override
                    public void onReceiveValue(Uri[] value) {
                        filePathCallback.onReceiveValue(value);
                    }
                }, new com.tencent.smtt.sdk.WebChromeClient.FileChooserParams());
            }
        });
    }
}
