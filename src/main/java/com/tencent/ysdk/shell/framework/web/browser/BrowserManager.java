package com.tencent.ysdk.shell.framework.web.browser;

import app.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 已打开的浏览器，按浏览器类型登记（1 悬浮菜单，2 广告，4 弹窗，8 消息盒子，32 沉浸式图标）
 */
public class BrowserManager {

    private static final Map<Integer, WebBrowser> browsers = new ConcurrentHashMap<>();

    static void add(int type, WebBrowser browser) {
        browsers.put(type, browser);
    }

    public static void remove(int type) {
        browsers.remove(type);
    }

    static List<WebBrowser> getBrowsers() {
        return new ArrayList<>(browsers.values());
    }

    public static BrowserView2 getBrowser(int type) {
        return browsers.get(type);
    }

    /**
     * JS 桥在工作线程调用，关闭放到主线程
     */
    public static void closeBrowser(int type) {
        final WebBrowser browser = browsers.get(type);
        if (browser == null) {
            return;
        }
        ThreadManager.getInstance().postToMain(new Runnable() {
            @Override
            public void run() {
                browser.close(WebBrowser.CLOSE_BY_JS);
            }
        });
    }
}
