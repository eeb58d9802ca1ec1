/*
 * Declares what the picture presenter needs from its view: the pager adapter, the current page, a
 * context for inflation, and closing.
 */
package com.tencent.ysdk.shell.framework.web.browser.fullscreenpic;

import android.content.Context;

import com.tencent.ysdk.shell.framework.mvp.BaseView;

public interface FullScreenContract extends BaseView<FullScreenPresenter> {
	public void setAdapter(FullScreenPresenterImpl.PicPagerAdapter adapter);
	public void setCurrentItem(int item);
	public Context getContext();
	public void close();

}
