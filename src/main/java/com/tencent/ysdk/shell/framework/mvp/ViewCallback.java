package com.tencent.ysdk.shell.framework.mvp;

/**
 * The presenter side of a BaseView.
 */
public interface ViewCallback {
    void init();
}
