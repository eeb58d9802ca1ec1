package com.tencent.ysdk.shell.framework.mvp;

/**
 * A view that is driven by a presenter of type P.
 */
public interface BaseView<P> {
    void setViewCallback(P callback);
}
