/*
 * Bridges share requests from web pages to native WeChat and QQ URL shares. A shareTo* method
 * copies the request's callback info and the Uri's query parameters into fields, registers the
 * single inner listener and starts the share through ShareApiImpl. Success, error and cancel all
 * land in onShareResult, which serializes the ShareRet to JSON, sends it back through the JsBridge
 * and clears the callback id and name. Only one request is tracked at a time, so a new request
 * overwrites the callback fields of one still pending.
 */
package app.share2;

import android.net.Uri;
import android.text.TextUtils;

import app.share.ShareApiImpl;

import app.log.Logger2;

import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.shell.framework.config.SwitchConfig;
import com.tencent.ysdk.shell.framework.web.jsbridge.JsBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareJsManager {
	private static ShareJsManager instance;
	/**
	 * Read once from the switch config in the constructor, with true passed as the fallback.
	 */
	public boolean enabled = false;
	private ShareApiImpl shareManager;
	private ShareCallbackListener shareListener;
	private String callbackName;
	private String callbackId;
	private JsBridge jsCallback;
	private String thumbUrl;
	private String pageUrl;
	private String shareTitle;
	private String shareDescription;
	private String extInfo;
	private int sceneType;

	public static synchronized ShareJsManager getInstance() {
		if (instance == null) {
			instance = new ShareJsManager();
		}
		return instance;
	}

	private ShareJsManager() {
		// Because the manager is a singleton, the switch is read only on the first getInstance;
		// later config changes do not reach it.
		this.enabled = SwitchConfig.getBoolean("YSDK_H5SHARE_SWITCH", true);
		if (this.enabled) {
			Logger2.d("ShareJSBManager", "ShareJSBManager is enable");
			this.shareManager = ShareApiImpl.getInstance();
			this.shareListener = new ShareCallbackListener();
		} else {
			Logger2.d("ShareJSBManager", "ShareJSBManager is closed");
		}
	}

	private boolean isEnabled() {
		if (!enabled) {
			Logger2.log("ShareJSBManager is closed ,set Config Enable first.");
		}
		return enabled;
	}

	private void prepareShare(String callbackId, String callbackName, int sceneType, Uri data, JsBridge callback) {
		if (!isEnabled()) {
			return;
		}
		this.callbackId = callbackId;
		this.sceneType = sceneType;
		this.callbackName = callbackName;
		this.jsCallback = callback;
		// Uri.getQueryParameter returns null for a missing key, so a Uri like ?title=Hi&pageURL=x
		// leaves thumbUrl, shareDescription and extInfo null.
		this.thumbUrl = data.getQueryParameter("thumbURL");
		this.pageUrl = data.getQueryParameter("pageURL");
		this.shareTitle = data.getQueryParameter("title");
		this.shareDescription = data.getQueryParameter("description");
		this.extInfo = data.getQueryParameter("extInfo");
		// The same listener instance is registered on every request.
		this.shareManager.regShareCallBack(this.shareListener);
	}

	/**
	 * Synchronized on the manager, the same monitor as onShareResult, so a result cannot be
	 * delivered while the callback fields are half updated.
	 */
	public synchronized void shareToWXFriend(JsBridge callback, Uri data, int sceneType, String callbackName,
			String callbackId) {
		this.prepareShare(callbackId, callbackName, sceneType, data, callback);
		this.shareManager.shareURLToWXFriend(this.thumbUrl, this.pageUrl, this.shareTitle, this.shareDescription,
				this.extInfo);
	}

	public synchronized void shareToWXTimeline(JsBridge callback, Uri data, int sceneType, String callbackName,
			String callbackId) {
		this.prepareShare(callbackId, callbackName, sceneType, data, callback);
		this.shareManager.shareURLToWXTimeline(this.thumbUrl, this.pageUrl, this.shareTitle, this.shareDescription,
				this.extInfo);
	}

	public synchronized void shareToQQFriend(JsBridge callback, Uri data, int sceneType, String callbackName,
			String callbackId) {
		this.prepareShare(callbackId, callbackName, sceneType, data, callback);
		this.shareManager.shareURLToQQFriend(this.thumbUrl, this.pageUrl, this.shareTitle, this.shareDescription,
				this.extInfo);
	}

	public synchronized void shareToQZone(JsBridge callback, Uri data, int sceneType, String callbackName,
			String callbackId) {
		this.prepareShare(callbackId, callbackName, sceneType, data, callback);
		this.shareManager.shareURLToQZone(this.thumbUrl, this.pageUrl, this.shareTitle, this.shareDescription,
				this.extInfo);
	}

	private class ShareCallbackListener implements ShareCallBack {
		private ShareCallbackListener() {
		}

		@Override
		public void onSuccess(ShareRet ret) {
			ShareJsManager.this.onShareResult(ret);
		}

		@Override
		public void onError(ShareRet ret) {
			ShareJsManager.this.onShareResult(ret);
		}

		@Override
		public void onCancel(ShareRet ret) {
			ShareJsManager.this.onShareResult(ret);
		}
	}

	private synchronized void onShareResult(ShareRet ret) {
		// The id and name are cleared after the first result while jsCallback is kept, so any
		// further callback for the same share stops here.
		if (jsCallback == null || TextUtils.isEmpty(callbackId) || TextUtils.isEmpty(callbackName)) {
			// 没有等待回调的 JS 分享请求
			return;
		}
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("shareType", ret.shareType.name());
			jsonObj.put("isFromCap", ret.isFromCap);
			jsonObj.put("retCode", ret.retCode);
			jsonObj.put("extInfo", ret.extInfo);
			jsonObj.put("retMsg", ret.retMsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A failing put is only logged; the keys added before it are still sent.
		jsCallback.sendCallback(callbackId, sceneType, callbackName, jsonObj.toString());

		// reset callback info
		this.callbackId = null;
		this.callbackName = null;
		this.sceneType = 0;
	}
}
