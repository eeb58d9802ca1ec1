package com.tencent.ysdk.shell.framework.web.browser;

/**
 * 已打开的浏览器，供 JS 桥按类型找到并操作
 */
public interface BrowserView2 {

    void hideCloseButton();
}
