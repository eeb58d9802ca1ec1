package app.share2;

import com.tencent.ysdk.shell.framework.YsdkFramework;
import com.tencent.ysdk.shell.framework.report.jump.BrowserJumper;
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
	 * through the getters. The page opens in a browser window of its own; if it does not open, the
	 * request is never handed to any browser.
	 */
	public void setShareData(File imagePath, String title, String descption, String binderUrl) {
		this.imageFile = imagePath;
		this.title = title;
		this.description = descption;
		WebBrowser browser = BrowserJumper.openUrl(YsdkFramework.getInstance().getPluginContext(), binderUrl, null, 2, null, null);
		if (browser == null) {
			return;
		}
		browser.handleShareRequest(this);
	}
}
