/*
 * Singleton entry point that opens a full-screen picture viewer on the most recently given
 * activity. Each showPics call builds a fresh container view, which attaches itself to the window,
 * and a fresh presenter, then binds the two and passes the URLs on.
 */
package com.tencent.ysdk.shell.framework.web.browser.fullscreenpic;

import android.app.Activity;

import java.util.ArrayList;

public class FullScreenPicManager {

	public static String TAG = "FullScreenPic";
	
	// 单例模式
	private static volatile FullScreenPicManager instance;
	private FullScreenContainerView container;
	private FullScreenPresenterImpl presenter;
	
	private Activity activity;
	
	private FullScreenPicManager(Activity activity){
		this.activity = activity;
	}
	
	/**
	 * 单例模式
	 */
	public static synchronized FullScreenPicManager getInstance(Activity activity){
		if(instance == null){
			instance = new FullScreenPicManager(activity);
		} else {
			// Later calls swap in the new activity, so a viewer always opens on the last activity
			// passed in.
			instance.activity = activity;
		}
		return instance;
	}
	
	
	public void showPics(ArrayList picUrls, int startIndex){
		
		container = new FullScreenContainerView(activity);
		presenter = new FullScreenPresenterImpl();
		container.setViewCallback(presenter);
		container.showPics(picUrls, startIndex);
	}
}
