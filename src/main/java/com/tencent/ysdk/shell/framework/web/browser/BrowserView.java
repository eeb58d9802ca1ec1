/*
 * The presenter uses this contract to reach the WebView, error view and context, and to push
 * sizing, error visibility, URL events, load timing and extra parameters to the view.
 */
package com.tencent.ysdk.shell.framework.web.browser;

import android.content.Context;
import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.shell.framework.mvp.BaseView;

import java.util.HashMap;

public interface BrowserView extends BaseView<BrowserCallback> {

    WebView getWebView();

    View getErrorView();

    Context getContext();

    void initialize();

    void setSize(float width,float height);

    void setErrorVisible(boolean visible);

    void onUrlLoading(WebView view,String url);

    void onPageUrl(String url);

    void reportLoadTime(long cost);

    void applyParams(HashMap params);
}
