/*
 * Drives the full-screen picture pager. init inflates one page layout per URL up front, builds the
 * adapter, and hands it and the start page to the view. The inner adapter serves those prebuilt
 * layouts and adds each one to the pager on demand. For each page it instantiates, it starts a new
 * thread that downloads and decodes the image, then posts the bitmap back to the UI thread through
 * the image view. The adapter also listens for page changes to refresh the "n/total" label, and
 * tapping an image closes the viewer through the view.
 */
package com.tencent.ysdk.shell.framework.web.browser.fullscreenpic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.display.resource.ResourceUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class FullScreenPresenterImpl implements FullScreenPresenter{

	ArrayList picUrls;					// 要显示的图片的url
	private ArrayList pageViews;		// 存放每页要中view
	private PicPagerAdapter adapter;
	private int startIndex = 0;	// 默认从第一张开始
	private int currentIndex;			// 当前页
	
	private FullScreenContract view;
	
	@Override
	public void attach() {
		
	}

	@Override
	public void init(FullScreenContract view, ArrayList picUrls, int startIndex){
		this.picUrls = picUrls;
		// Builds one layout per URL at the same index as picUrls; the adapter relies on both lists
		// having the same size.
		pageViews = new ArrayList();
		for(int i = 0; i< picUrls.size(); i++){
			RelativeLayout layout = (RelativeLayout) LayoutInflater.from(view.getContext()).inflate(ResourceUtils.getLayoutId("com_tencent_ysdk_fuscreenpic_image"), null);
			pageViews.add(layout);
		}
		
		this.startIndex = startIndex;
		this.view = view;
		adapter = new PicPagerAdapter();
		// The adapter must be set before setCurrentItem, or the pager has no pages to move to.
		this.view.setAdapter(adapter);
		this.view.setCurrentItem(this.startIndex);
	}
	
	public class PicPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener{

		@Override
		public int getCount() {			// 显示几个item
			return picUrls.size();
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			
			// Reuses the prebuilt layout for this position instead of inflating a new one; the
			// layout itself is returned as the page key, which is why isViewFromObject can compare
			// by identity.
			RelativeLayout layout  = (RelativeLayout)pageViews.get(position);
			((ViewGroup)container).addView(layout);
			ImageView imageView = (ImageView)layout.findViewById(ResourceUtils.getViewId("com_tencent_ysdk_fullscreenpic_imageView"));
			ImageView icon = (ImageView)layout.findViewById(ResourceUtils.getViewId("com_tencent_ysdk_fullscreenpic_icon"));
			final TextView loading = (TextView)layout.findViewById(ResourceUtils.getViewId("com_tencent_ysdk_fullscreenpic_loading"));;
			TextView pageIndex = (TextView)layout.findViewById(ResourceUtils.getViewId("com_tencent_ysdk_fullscreenpic_textView"));;
			// The label is 1-based, so position 0 of 5 pages shows "1/5".
			pageIndex.setText(position+1+"/"+pageViews.size());
			imageView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					closeView();
					
				}
			});
			
			// Each call starts its own download thread, and nothing caches the bitmap, so a page
			// that is instantiated again is downloaded again.
			final ImageLoaderTask task = new ImageLoaderTask(position, imageView, icon, loading);
			Thread t = new Thread(task);
			t.start();
			return layout;
		}
		
		 /*---
	     * 子线程类，获取图片并显示。
	     */
		class ImageLoaderTask implements Runnable{
			
			private ImageView imageView;
			private ImageView icon;
			private TextView loading;
			private int index;
			
			ImageLoaderTask(int index, ImageView imageView,  ImageView icon, TextView loading){
				this.index = index;
				this.imageView = imageView;
				this.icon = icon;
				this.loading = loading;
			}
			
			/**
			 * Runs on the worker thread: it opens the URL stream, decodes it, closes the stream
			 * even if decoding throws, and posts to the UI only when a bitmap was produced. On any
			 * failure the stack trace is printed and the page keeps its loading state.
			 */
			public void run() {
				
				Bitmap bitmap  = null;
				try {
					URL picUrl = new URL((String)picUrls.get(index));
					InputStream in = picUrl.openStream();
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
					if(bitmap != null){
						BitmapSetTask task = new BitmapSetTask(bitmap);
						// View changes must happen on the UI thread, so the result is queued
						// through the image view's post.
						imageView.post(task);
					}
   
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			/*--
		     * 设置图片，设置loading为空。
		     */
			class BitmapSetTask implements Runnable{
				Bitmap bitmap;
				BitmapSetTask(Bitmap bitmap){
					this.bitmap = bitmap;
				}
				public void run(){
					imageView.setImageBitmap(bitmap);
					icon.setImageBitmap(null);
					loading.setText("");
				}
			}

		}
		

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewGroup)container).removeView((View)pageViews.get(position));
		}
		

		
		@Override
		public void finishUpdate(View arg0) {
			
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg1 == arg0;
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
			
		}
		
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageSelected(int position) {		// 滑动后回调
			// Stores the new index and rewrites that page's label; for example, selecting position
			// 2 of 4 shows "3/4".
			currentIndex = position;
			RelativeLayout layout  = (RelativeLayout)pageViews.get(currentIndex);
			TextView pageIndex = (TextView)layout.findViewById(ResourceUtils.getViewId("com_tencent_ysdk_fullscreenpic_textView"));
			pageIndex.setText(currentIndex+1+"/"+pageViews.size());
			
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
		
	}
	
	
	/**
	 * Called from each image's click listener; the view then hides and detaches the whole viewer.
	 */
	public void closeView(){
		
		view.close();
	}
	
}
