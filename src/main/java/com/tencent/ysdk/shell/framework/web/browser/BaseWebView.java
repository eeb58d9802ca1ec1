package com.tencent.ysdk.shell.framework.web.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.shell.framework.report.StatReporter;

import app.display.DisplayUtils;

import java.util.HashMap;

/**
 * 浏览器视图：内容层（WebView 与错误页）加加载进度
 */
public class BaseWebView extends FrameLayout implements BrowserView {

    protected WebView webView;
    protected BrowserCallback callback;
    protected View contentView;

    private ErrorPageView errorPage;
    private ProgressBar loadingView;
    private boolean errorPageEnabled = true;
    private String pageUrl;
    // 只有消息盒子打开的页面（参数带 pushId）才上报加载统计
    private boolean skipReport = true;

    public BaseWebView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * 宽高单位 dp，不大于 0 时铺满
     */
    public BaseWebView(Context context, float width, float height) {
        super(context);
        initViews(context);
        setSize(width, height);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        FrameLayout content = new FrameLayout(context);
        webView = new WebView(context);
        content.addView(webView, new LayoutParams(-1, -1));
        errorPage = new ErrorPageView(context);
        errorPage.setWebView(webView, null);
        errorPage.setVisibility(GONE);
        content.addView(errorPage, new LayoutParams(-1, -1));
        contentView = content;
        addView(contentView, new LayoutParams(-1, -1));

        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(-2, -2, Gravity.CENTER));
    }

    @Override
    public void setViewCallback(BrowserCallback callback) {
        this.callback = callback;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    /**
     * 加载中隐藏、页面完成后显示的内容层
     */
    @Override
    public View getErrorView() {
        return contentView;
    }

    @Override
    public void initialize() {
        setErrorVisible(false);
        loadingView.setVisibility(VISIBLE);
    }

    @Override
    public void setSize(float width, float height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(-1, -1);
        }
        params.width = width > 0 ? DisplayUtils.dp2px(getContext(), width) : -1;
        params.height = height > 0 ? DisplayUtils.dp2px(getContext(), height) : -1;
        setLayoutParams(params);
    }

    @Override
    public void setErrorVisible(boolean visible) {
        boolean show = visible && errorPageEnabled;
        if (show) {
            hideLoading();
        }
        errorPage.setVisibility(show ? VISIBLE : GONE);
        webView.setVisibility(show ? INVISIBLE : VISIBLE);
    }

    void setErrorPageEnabled(boolean enabled) {
        errorPageEnabled = enabled;
    }

    @Override
    public void onUrlLoading(WebView view, String url) {
        pageUrl = url;
    }

    @Override
    public void onPageUrl(String url) {
        pageUrl = url;
        StatReporter.reportLoadStart(url, skipReport, null);
    }

    @Override
    public void reportLoadTime(long cost) {
        hideLoading();
        StatReporter.reportLoadDuration(cost, pageUrl, skipReport);
    }

    @Override
    public void applyParams(HashMap params) {
        skipReport = params == null || !params.containsKey("pushId");
    }

    public void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    public void requestFocusView() {
        requestFocus();
    }

    public void showContent(int code) {
        hideLoading();
        contentView.setAlpha(1.0f);
    }
}
