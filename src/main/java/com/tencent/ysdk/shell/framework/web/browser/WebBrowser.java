package com.tencent.ysdk.shell.framework.web.browser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.ysdk.shell.framework.YsdkFramework;

import app.share2.ShareRequest;

import java.util.HashMap;

/**
 * 内置浏览器：一个 WebView 和它的 WebBrowserPresenter。
 * 悬浮菜单的页面显示在菜单里；其余页面显示在当前 Activity 之上的独立窗口里，带关闭按钮。
 */
public class WebBrowser implements BrowserView2 {

    public static final String TAG = "YSDK_WebBrowser";

    // 关闭原因：关闭按钮、返回键、页面调用 closeWebView
    static final int CLOSE_BY_BUTTON = 1;
    static final int CLOSE_BY_BACK = 2;
    static final int CLOSE_BY_JS = 3;

    /**
     * 页面事件，在主线程回调
     */
    public interface PageEventListener {

        void onPageStarted();

        void onPageFinished();

        void onClose(int closeType);
    }

    /**
     * 页面所在位置
     */
    public enum PageKind {
        FLOAT_MENU
    }

    private final FloatWindowWebView view;
    private final WebBrowserPresenter presenter;
    private PageKind pageKind;
    private boolean closeButtonVisible = true;
    private FrameLayout window;
    private View closeButton;
    private WindowManager windowManager;

    WebBrowser(int type, FloatWindowWebView view) {
        this.view = view;
        this.presenter = new WebBrowserPresenter(view, type);
        presenter.init();
        BrowserManager.add(type, this);
    }

    public void open(String url, HashMap extras, HashMap options) {
        presenter.loadUrl(url, extras, options);
        if (pageKind != PageKind.FLOAT_MENU) {
            showWindow();
        }
    }

    public void loadUrl(String url) {
        presenter.loadUrl(url, null, null);
    }

    public void setPixelSize(int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    public void setCallback(PageEventListener listener) {
        presenter.setPageListener(listener);
    }

    public void setPageKind(PageKind pageKind) {
        this.pageKind = pageKind;
    }

    public void setCloseButtonVisible(boolean visible) {
        closeButtonVisible = visible;
        if (closeButton != null) {
            closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 页面加载失败时是否显示错误页（页面 JS 接口 showErrorPage）
     */
    public void setErrorPageEnabled(boolean enabled) {
        view.setErrorPageEnabled(enabled);
    }

    @Override
    public void hideCloseButton() {
        view.post(new Runnable() {
            @Override
            public void run() {
                setCloseButtonVisible(false);
            }
        });
    }

    public void handleShareRequest(ShareRequest request) {
        presenter.getJsBridge().regShareManagerBBS(request);
    }

    void onResume() {
        presenter.onResume();
    }

    void onPause() {
        presenter.onPause();
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    void close(int closeType) {
        presenter.onClose(closeType);
        if (window != null) {
            windowManager.removeView(window);
            window = null;
            view.getWebView().destroy();
        }
    }

    /**
     * 窗口大小取 WebView 的大小；窗口可获得焦点，返回键关闭
     */
    private void showWindow() {
        Activity activity = YsdkFramework.getInstance().getActivity();
        if (activity == null || window != null) {
            return;
        }
        ViewGroup.LayoutParams size = view.getLayoutParams();
        window = new FrameLayout(view.getContext()) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        close(CLOSE_BY_BACK);
                    }
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
        };
        window.addView(view, new FrameLayout.LayoutParams(-1, -1));

        TextView button = new TextView(view.getContext());
        button.setText("\u00D7");
        button.setTextSize(24);
        button.setTextColor(Color.GRAY);
        button.setPadding(24, 0, 24, 0);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(CLOSE_BY_BUTTON);
            }
        });
        window.addView(button, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        closeButton = button;
        setCloseButtonVisible(closeButtonVisible);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        params.width = size.width;
        params.height = size.height;
        params.format = PixelFormat.TRANSLUCENT;
        windowManager = activity.getWindowManager();
        windowManager.addView(window, params);
        view.requestFocusView();
    }
}
