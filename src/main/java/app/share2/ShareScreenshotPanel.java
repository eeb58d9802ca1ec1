/*
 * Shows a captured screenshot beside five share-channel buttons and forwards the chosen channel to
 * a ShareActionListener. The constructor inflates the layout and routes every button and the panel
 * itself to one onClick handler, which calls the listener, toasts for channel buttons and
 * dismisses. show attaches the view, sizes the button icons to 54dp and puts the game logo on the
 * bbs button. The logo is fetched on a background thread by LogoLoader, cached in the logo field
 * and applied on the UI thread by LogoApplier. The shown flag keeps show from adding the view
 * twice.
 */
package app.share2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.display.DisplayUtils;
import app.display.resource.ResourceUtils;

import com.tencent.ysdk.shell.framework.YsdkFramework;
import com.tencent.ysdk.shell.framework.config.SwitchConfig;

import java.io.InputStream;
import java.net.URL;

/**
 * Full-screen overlay added directly to the WindowManager. show attaches it and dismiss removes
 * it. Any click, including one on the background, closes it.
 */
public class ShareScreenshotPanel extends RelativeLayout implements View.OnClickListener{
	private Context context;
	/**
	 * Set by show and cleared by dismiss; only show checks it.
	 */
	private boolean shown = false;
	private ShareActionListener actionListener;
	private LinearLayout buttonContainer;
	/**
	 * Read by LogoLoader and LogoApplier to place the downloaded logo.
	 */
	TextView bbsButton;
	private TextView wxButton;
	private TextView wxTimelineButton;
	private TextView qqButton;
	private TextView qzoneButton;
	/**
	 * Cached from the current activity on first use by getWindowManager.
	 */
	private WindowManager windowManager;
	Bitmap logo;

	public ShareScreenshotPanel(Context context) {
		super(context);
		this.context = context;
		findViews();
		bindClicks();
	}
	
	private void findViews() {
		LayoutInflater inflater = LayoutInflater.from(context);
		// The landscape layout is inflated for both orientations; setScreenshot is what adapts to
		// orientation.
		int i = ResourceUtils.getLayoutId("com_tencent_ysdk_share_panel_view_land");
		inflater.inflate(i, this);
		buttonContainer = (LinearLayout)findViewById(ResourceUtils.getViewId("com_tencent_ysdk_container"));
		bbsButton = (TextView)findViewById(ResourceUtils.getViewId("com_tencent_ysdk_bbs"));
		wxButton = (TextView)findViewById(ResourceUtils.getViewId("com_tencent_ysdk_wx"));
		wxTimelineButton = (TextView)findViewById(ResourceUtils.getViewId("com_tencent_ysdk_wx_time_line"));
		qqButton = (TextView)findViewById(ResourceUtils.getViewId("com_tencent_ysdk_qq"));
		qzoneButton = (TextView)findViewById(ResourceUtils.getViewId("com_tencent_ysdk_qzone"));
	}
	
	private void bindClicks() {
		this.bbsButton.setOnClickListener(this);
		this.wxButton.setOnClickListener(this);
		this.wxTimelineButton.setOnClickListener(this);
		this.qqButton.setOnClickListener(this);
		this.qzoneButton.setOnClickListener(this);
		this.setOnClickListener(this);
	}

	private void showSharingToast() {
		Toast.makeText(this.context, "正在分享...", Toast.LENGTH_LONG).show();
	}
	
	private void resizeButtonIcons() {
		try {
			int sizeInPx = DisplayUtils.dp2px(getContext(), 54.0F);
			// setBounds copies the Rect's values, so one Rect serves all five buttons.
			Rect rect = new Rect(0, 0, sizeInPx, sizeInPx);
			// 54dp square for each top drawable
			Drawable icon = bbsButton.getCompoundDrawables()[1];
			icon.setBounds(rect);
			bbsButton.setCompoundDrawables(null, icon, null, null);
			icon = wxButton.getCompoundDrawables()[1];
			icon.setBounds(rect);
			wxButton.setCompoundDrawables(null, icon, null, null);
			icon = wxTimelineButton.getCompoundDrawables()[1];
			icon.setBounds(rect);
			wxTimelineButton.setCompoundDrawables(null, icon, null, null);
			icon = qqButton.getCompoundDrawables()[1];
			icon.setBounds(rect);
			qqButton.setCompoundDrawables(null, icon, null, null);
			icon = qzoneButton.getCompoundDrawables()[1];
			icon.setBounds(rect);
			qzoneButton.setCompoundDrawables(null, icon, null, null);
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	private void loadLogo() {
		// 获取游戏图标
		Drawable logoDrawable = null;
		int sizeInPx = 0; // Rect len: 54dp
		if (bbsButton == null) {
			return;
		}
		// A cached logo is reused. Otherwise it is fetched on a new thread, and every show before
		// that fetch finishes starts another thread.
		if (logo != null) {
			logoDrawable = new BitmapDrawable(logo);
			// The logo drawable gets the same 54dp bounds as the other icons and replaces
			// bbsButton's top drawable.
			sizeInPx = DisplayUtils.dp2px(bbsButton.getContext(), 54f);
			logoDrawable.setBounds(new Rect(0, 0, sizeInPx, sizeInPx));
			bbsButton.setCompoundDrawables(null, logoDrawable, null, null);
		} else {
			Thread loadLogoThread = new Thread(new LogoLoader(this));
			loadLogoThread.start();
		}
	}

	private WindowManager getWindowManager() {
		if (windowManager == null) {
			// This needs the framework to hold a current activity.
			windowManager = (WindowManager) YsdkFramework.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE);
		}
		return windowManager;
	}
	
	public void setBbsButtonVisible(boolean visible) {
		if (!visible)
			bbsButton.setVisibility(View.GONE);
		else
			bbsButton.setVisibility(View.VISIBLE);
    }

	@SuppressWarnings("deprecation")
	public void setScreenshot(Bitmap bitmap)
	{
		try {
			ImageView screenshotView = (ImageView) 
					findViewById(ResourceUtils.getViewId("com_tencent_ysdk_screenshot"));
			// A null or recycled bitmap leaves the preview untouched.
			if ((bitmap != null) && (!bitmap.isRecycled())) {
				screenshotView.setImageBitmap(bitmap);
				int height = bitmap.getHeight();
				int width = bitmap.getWidth();
				LayoutParams layout = (LayoutParams)screenshotView.getLayoutParams();
				// Orientation 1 is portrait, where the preview is divided by 1.5: a 1080x1920
				// capture becomes 720x1280. Otherwise the divisor is 2.5, so 1920x1080 becomes
				// 768x432.
				if(context.getResources().getConfiguration().orientation==1)//竖屏显示
				{
					layout.height = (int) (1.0F * height / 1.5D);
					layout.width = (int) (1.0F * width / 1.5D);
				}
				else 
				{
					layout.height = (int) (1.0F * height / 2.5D);
					layout.width = (int) (1.0F * width / 2.5D);	
				}

				screenshotView.setLayoutParams(layout);
			}
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setActionListener(ShareActionListener listener) {
		this.actionListener = listener;
	}
	
	// 事件处理
	public void onClick(View view) {
		ShareActionListener listener = actionListener;
		
		// Without a listener a click does nothing, not even dismissing the panel.
		if(listener == null) {
			return;
		}
		
		// A background tap matches no branch, so it reaches only the dismiss below.
		if (view == bbsButton) {
			listener.onBbsClick();
		} else if (view == wxButton) {
			listener.onWXClick();
		} else if (view == wxTimelineButton) {
			listener.onWXTimelineClick();
		} else if (view == qqButton) {
			listener.onQQClick();
		} else if (view == qzoneButton) {
			listener.onQzoneClick();
		} 
		
		if (view != this) {
			this.showSharingToast();
		}
		
		// Dismissal comes after the listener call, so the listener runs while the panel is still
		// attached.
		this.dismiss();
	}

	public void show() {
		if (shown) {
			return;
		}
		windowManager = getWindowManager();
		// A sub-panel window filling the screen, with a translucent pixel format so transparent
		// parts of the layout show what lies beneath.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.format = PixelFormat.TRANSLUCENT;

		// add the panel to the window, or update it if already attached
		if (getParent() == null) {
			windowManager.addView(this, params);
		} else {
			windowManager.updateViewLayout(this, params);
		}

		resizeButtonIcons();
		loadLogo();

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)buttonContainer.getLayoutParams();
		// setLayoutParams with the unchanged params still makes the container request a new
		// layout.
		buttonContainer.setLayoutParams(layoutParams);
		this.setVisibility(View.VISIBLE);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.requestFocus();
		this.setClickable(true);
		shown = true;
	}

	public void dismiss() {
		windowManager = getWindowManager();
		// Resets shown afterwards, so the next show adds the view to the window again.
		windowManager.removeView(this);
		shown = false;
	}
	
	public interface ShareActionListener {
		void onBbsClick();
		void onWXClick();
		void onWXTimelineClick();
		void onQQClick();
		void onQzoneClick();
	}

	/**
	 * Runs on its own thread because it does network I/O, which Android does not allow on the main
	 * thread.
	 */
	class LogoLoader implements Runnable {
		final ShareScreenshotPanel panel;

		LogoLoader(ShareScreenshotPanel panel) {
			this.panel = panel;
		}

		public void run() {
			try {
				StringBuilder logoUrl = new StringBuilder();
				// The URL is the configured prefix, or the built-in one when unset, with the QQ
				// app id appended.
				logoUrl.append(SwitchConfig.getString("YSDK_ICON_LOGO_URL", "https://icons.example/iconshare/query_icon_logo/?appid="));
				logoUrl.append(YsdkFramework.getInstance().getQqAppId());
				InputStream logoStream = new URL(logoUrl.toString()).openStream();
				Bitmap logo;
				try {
					logo = BitmapFactory.decodeStream(logoStream);
				} finally {
					// The stream is closed even when decoding throws.
					logoStream.close();
				}
				// A decode that yields null caches nothing, so the next show starts another fetch;
				// any exception is only logged.
				if (logo != null) {
					// The logo is cached on the panel so later show calls skip the fetch.
					panel.logo = logo;
					// Posting to bbsButton moves the drawable change onto the UI thread, since
					// views may only be touched there.
					panel.bbsButton.post(new LogoApplier(this));
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		class LogoApplier implements Runnable {
			final LogoLoader loader;

			LogoApplier(LogoLoader loader) {
				this.loader = loader;
			}

			@SuppressWarnings("deprecation")
			public void run() {
				// Reads the cached logo back from the panel and builds the same 54dp top drawable
				// that loadLogo uses for a cached logo.
				Drawable logoDrawable = new BitmapDrawable(this.loader.panel.logo);
				int sizeInPx = DisplayUtils.dp2px(loader.panel.bbsButton.getContext(), 54.0F);// sizeInPx=54dp;
				logoDrawable.setBounds(new Rect(0, 0, sizeInPx, sizeInPx));
				loader.panel.bbsButton.setCompoundDrawables(null, logoDrawable, null, null);
			}
		}		
	}
}
