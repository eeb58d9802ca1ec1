package com.tencent.ysdk.shell.framework.web.browser;

import android.content.Intent;

import app.log.Logger2;

/**
 * 浏览器内核与 Activity 生命周期
 */
public class BrowserCore {

    /**
     * 内核初始化结束（加载失败时自动使用系统内核）
     */
    public static void onInitFinished() {
        Logger2.log(WebBrowser.TAG, "web core init finished");
    }

    public static void onResume() {
        for (WebBrowser browser : BrowserManager.getBrowsers()) {
            browser.onResume();
        }
    }

    public static void onPause() {
        for (WebBrowser browser : BrowserManager.getBrowsers()) {
            browser.onPause();
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (WebBrowser browser : BrowserManager.getBrowsers()) {
            browser.onActivityResult(requestCode, resultCode, data);
        }
    }
}
