package com.tencent.ysdk.shell.framework.web.browser;

import android.content.Context;

public class WebBrowserFactory {

    /**
     * 新建带独立窗口的浏览器，宽高单位 dp，不大于 0 时铺满
     */
    public static WebBrowser create(int type, Context context, int width, int height) {
        return new WebBrowser(type, new FloatWindowWebView(context, width, height));
    }

    /**
     * 用已有的 WebView（如悬浮菜单中的）建浏览器
     */
    public static WebBrowser create(int type, FloatWindowWebView view) {
        return new WebBrowser(type, view);
    }
}
