package app.share2;

import app.icon2.IconWindowManager;

import com.tencent.ysdk.shell.framework.web.browser.WebBrowser;

import java.io.File;

public class ShareRequest {
	private ShareModule.ShareResultListener listener;
	private File imageFile;
	private String title;
	private String description;

	public ShareModule.ShareResultListener getListener() {
		return this.listener;
	}

	public File getImageFile() {
		return imageFile;
	}

	public String getTitle() {
		return this.title;
	}

	public String getDescription() {
		return this.description;
	}

	public ShareRequest(ShareModule.ShareResultListener listener) {
		this.listener = listener;
	}

	/**
	 * The data is stored before the browser is asked for, so handleShareRequest can read it
	 * through the getters. If loadUrlInH5Async returns null, the request is never handed to any
	 * browser.
	 */
	public void setShareData(File imagePath, String title, String descption, String binderUrl) {
		this.imageFile = imagePath;
		this.title = title;
		this.description = descption;
		WebBrowser browser = IconWindowManager.getInstance().loadUrlInH5Async(binderUrl);
		if (browser == null) {
			return;
		}
		browser.handleShareRequest(this);
	}
}
