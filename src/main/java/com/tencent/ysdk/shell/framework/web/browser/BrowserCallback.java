/*
 * Lets a browser view report a close with its reason and read the browser type.
 */
package com.tencent.ysdk.shell.framework.web.browser;

import com.tencent.ysdk.shell.framework.mvp.ViewCallback;

public interface BrowserCallback extends ViewCallback {

    void onClose(int closeReason);

    int getType();
}
