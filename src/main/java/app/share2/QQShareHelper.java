/*
 * Builds a Bundle of QQ Connect share fields and hands it to the Tencent SDK on the main thread,
 * and the listener passed in at construction receives the outcome. The QZone methods put the image
 * as a one-entry string list, while the QQ methods put it as a single string and also add the host
 * app's name. In the three-argument forms the page URL doubles as the image URL; the four-argument
 * forms take them separately. Each call replaces the shareParams field with a fresh Bundle before
 * posting.
 */
package app.share2;

import android.os.Bundle;

import app.packageinfo.AppInfoUtils;
import app.thread.ThreadManager;

import com.tencent.tauth.Tencent;
import com.tencent.ysdk.shell.framework.YsdkFramework;

import java.util.ArrayList;

/**
 * The posted runnables use the shareParams captured when they are posted, so a second call
 * made before the first runs does not change the params the first will use.
 */
public class QQShareHelper {
	private ShareModule.QqShareListener listener;
	private Tencent tencent;
	/**
	 * Holds the Bundle from the latest call only; each share method overwrites it.
	 */
	private Bundle shareParams;

	public QQShareHelper(Tencent tencent, ShareModule.QqShareListener listener) {
		this.tencent = tencent;
		this.listener = listener;
	}

	public void shareToQZone(String url, String title, String description) {
		this.shareParams = new Bundle();
		this.shareParams.putInt("req_type", 1);
		this.shareParams.putString("title", title);
		this.shareParams.putString("summary", description);
		this.shareParams.putString("targetUrl", url);
		ArrayList<String> imageList = new ArrayList();
		// The target page URL is also the only image entry here.
		imageList.add(url);
		this.shareParams.putStringArrayList("imageUrl", imageList);

		final Bundle params = this.shareParams;
		ThreadManager.getInstance().postToMain(new Runnable() {
			public void run() {
				// The activity is fetched when the runnable runs on the main thread, not when the
				// share is requested.
				QQShareHelper.this.tencent.shareToQzone(YsdkFramework.getInstance().getActivity(),
						params, QQShareHelper.this.listener);
			}
		});
	}

	public void shareToQQ(String url, String title, String description) {
		this.shareParams = new Bundle();
		this.shareParams.putInt("req_type", 1);
		this.shareParams.putString("title", title);
		this.shareParams.putString("summary", description);
		this.shareParams.putString("imageUrl", url);
		this.shareParams.putString("targetUrl", url);
		// The app name is resolved on the calling thread while the Bundle is built, from the
		// framework context rather than the activity.
		this.shareParams.putString("appName", AppInfoUtils.getAppName(YsdkFramework.getInstance().getContext()));
		final Bundle params = this.shareParams;
		ThreadManager.getInstance().postToMain(new Runnable() {
			public void run() {
				QQShareHelper.this.tencent.shareToQQ(YsdkFramework.getInstance().getActivity(),
						params, QQShareHelper.this.listener);
			}
		});
	}

	public void shareToQZone(String imageUrl, String url, String title, String description) {
		this.shareParams = new Bundle();
		this.shareParams.putInt("req_type", 1);
		this.shareParams.putString("title", title);
		this.shareParams.putString("summary", description);
		this.shareParams.putString("targetUrl", url);
		ArrayList<String> imageList = new ArrayList();
		// Unlike the three-argument overload, the image comes from imageUrl, still wrapped as a
		// one-entry list for QZone.
		imageList.add(imageUrl);
		this.shareParams.putStringArrayList("imageUrl", imageList);

		final Bundle params = this.shareParams;
		ThreadManager.getInstance().postToMain(new Runnable() {
			public void run() {
				QQShareHelper.this.tencent.shareToQzone(YsdkFramework.getInstance().getActivity(),
						params, QQShareHelper.this.listener);
			}
		});
	}

	public void shareToQQ(String imageUrl, String url, String title, String description) {
		this.shareParams = new Bundle();
		this.shareParams.putInt("req_type", 1);
		this.shareParams.putString("title", title);
		this.shareParams.putString("summary", description);
		this.shareParams.putString("imageUrl", imageUrl);
		this.shareParams.putString("targetUrl", url);
		this.shareParams.putString("appName", AppInfoUtils.getAppName(YsdkFramework.getInstance().getContext()));
		final Bundle params = this.shareParams;
		ThreadManager.getInstance().postToMain(new Runnable() {
			public void run() {
				QQShareHelper.this.tencent.shareToQQ(YsdkFramework.getInstance().getActivity(),
						params, QQShareHelper.this.listener);
			}
		});
	}
}
