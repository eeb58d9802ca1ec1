package com.tencent.ysdk.shell.framework.web.browser.fullscreenpic;

import java.util.ArrayList;

public interface FullScreenPresenter {

	void attach();

	void init(FullScreenContract view, ArrayList picUrls, int startIndex);
}
