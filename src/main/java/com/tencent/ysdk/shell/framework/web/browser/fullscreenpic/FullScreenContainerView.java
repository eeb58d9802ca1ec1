/*
 * Shows a full-screen, swipeable picture viewer laid over an activity. Construction inflates the
 * layout, adds this view straight into the activity window's root view, sizes the inner container
 * to the screen minus the status bar, and takes focus so it receives the back key. A presenter is
 * then bound through setViewCallback, and showPics hands the URL list to it. The presenter calls
 * back into setAdapter and setCurrentItem to fill the ViewPager. The back key or close() hides the
 * view and detaches it from the root view.
 */
package com.tencent.ysdk.shell.framework.web.browser.fullscreenpic;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import app.display.resource.ResourceUtils;
import app.log.Logger2;

import java.util.ArrayList;

public class FullScreenContainerView extends LinearLayout implements FullScreenContract {

	private LinearLayout container;
	private ViewPager viewPager;
	
	private FullScreenPresenter presenter;
	private Activity activity;
	/**
	 * Cached root of the activity window, filled on the first getRootView2 call; close() uses the
	 * same reference to detach this view.
	 */
	private ViewGroup rootView;

	public FullScreenContainerView(Activity activity) {
		super(activity);
		this.activity = activity;
		// Order matters: initViews must run first so that container exists before attachToWindow
		// resizes it.
		initViews();
		setup();
	}

	/**
	 * 初始化控件。
	 */
	private void initViews() {
		final LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(ResourceUtils.getLayoutId("con_tencent_ysdk_fullscreenpic_view"), this);
		viewPager = (ViewPager)findViewById(ResourceUtils.getViewId("fullscreenpic_viewpager"));
		container = (LinearLayout)findViewById(ResourceUtils.getViewId("fullscreenpic_container"));
	}
	
	
	private void setup() {
		// 嵌入父布局
		attachToWindow();
		// Focus is requested so that dispatchKeyEvent sees the back key while the viewer is shown.
		requestFocus();
	}
	
	private ViewGroup getRootView2(){
		if(rootView == null){
			rootView = (ViewGroup) activity.getWindow().getDecorView().getRootView();
		}
		return rootView;
	}
	
	/**
	 * Reads the platform status_bar_height dimen in pixels, but returns 0 when the activity window
	 * has FLAG_FULLSCREEN set; any lookup failure is logged and also yields 0.
	 */
	private int getStatusBarHeight() {
		int statusBarHeight = 0;
		try {
			final Context context = getContext();
			final Resources res = context.getResources();
			int statusBarHeightId = res.getIdentifier("status_bar_height",
					"dimen", "android");
			statusBarHeight = res.getDimensionPixelSize(statusBarHeightId);
			final int flag = activity.getWindow().getAttributes().flags;
			if ((flag & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
				statusBarHeight = 0;
			}
			Logger2.debug("Browser", "status_bar_height:" + statusBarHeight);
		} catch (Exception e) {
			Logger2.error("Browser", e.toString());
		}
		return statusBarHeight;
	}

	private int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	private int getScreenHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}
	
	
	/**
	 * 嵌入到activity的window中。
	 */
	public void attachToWindow() {
		
		ViewGroup.LayoutParams params = null;
		rootView = getRootView2();
		// Added to the window root rather than to the activity's content, so the viewer is drawn
		// over everything the activity shows.
		rootView.addView(this);
		
		// The casts below assume the container's parent in the inflated layout is a LinearLayout.
		params = container.getLayoutParams();
		((LinearLayout.LayoutParams)params).width = this.getScreenWidth();
		((LinearLayout.LayoutParams)params).height = this.getScreenHeight() - this.getStatusBarHeight();
		((LinearLayout.LayoutParams)params).topMargin = this.getStatusBarHeight();
		((LinearLayout.LayoutParams)params).gravity = Gravity.TOP;

		container.setLayoutParams(params);
		
		this.setVisibility(View.VISIBLE);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed on ACTION_DOWN only; every other key or action goes to the default
		// dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == android.view.KeyEvent.ACTION_DOWN) {
			close();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void close(){
		this.setVisibility(View.GONE);
		// rootView was set by attachToWindow during construction, so it is non-null here.
		rootView.removeView(this);
	}
	
	
	@Override
	public void setViewCallback(FullScreenPresenter presenter) {
		this.presenter = presenter;
		this.presenter.attach();
	}

	@Override
	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
		
	}


	@Override
	public void setAdapter(FullScreenPresenterImpl.PicPagerAdapter adapter) {
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(adapter);
		
	}
	
	public void showPics(ArrayList picUrls, int startIndex){
		
		// Refuses null or empty lists and a start index past the end; for example, 3 URLs with
		// startIndex 3 are refused, while 0 to 2 are shown.
		if(picUrls == null || picUrls.size() == 0 || picUrls.size() <= startIndex){
			Logger2.error(FullScreenPicManager.TAG, "PicUrls size error");
			return;
		}
		presenter.init(this, picUrls, startIndex);
		// The offscreen limit equals the page count, so the pager keeps every page it has created
		// instead of destroying distant ones.
		viewPager.setOffscreenPageLimit(picUrls.size());
	}

}
