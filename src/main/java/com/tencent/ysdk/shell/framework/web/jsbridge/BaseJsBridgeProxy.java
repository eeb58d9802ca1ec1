/*
 * Receives calls from web page script as URLs and routes them by reflection to public methods of
 * this class or a subclass. invoke hands the URL to ThreadManager. handleUrl takes the method name
 * from the URL host and a sequence id and callback name from the first two path segments, and it
 * expands callBatch requests into one built URL per entry. Every handler has the signature (Uri,
 * int, String, String) and reads its arguments from the query string; results and error codes go
 * back to the page through mJsBridge.sendCallback. Handlers that touch the UI run or post their
 * work on the main thread. pageType selects the browser that closeWebView and hideH5CloseBtn act
 * on.
 */
package com.tencent.ysdk.shell.framework.web.jsbridge;

import app.zenvario.ZenvaRioManager;
import app.icon2.IconWindowManager;
import app.log.Logger2;
import app.stat.EventReport;
import app.stat.ReportType;
import app.thread.ThreadManager;
import app.user.UserManager;
import app.util.StringUtils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YsdkFramework;
import com.tencent.ysdk.shell.framework.report.YybVersionUtil;
import com.tencent.ysdk.shell.framework.web.browser.BrowserManager;
import com.tencent.ysdk.shell.framework.web.browser.BrowserView2;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJsBridgeProxy {

	protected Context context;
	protected WebView webView;
	public JsBridge mJsBridge;
	public static final String STATUS_OK = "1";
	public static final String STATUS_NO = "0";

	private void handleUrl(String url) {
		Uri uri = Uri.parse(url);
		String methodName = uri.getHost();
		if (TextUtils.isEmpty(methodName)) {
			return;
		}
		
		// 取参数，位于host和query之间都为参数
		List<String> params = uri.getPathSegments();
		int seqId = 0;
		String cbName = null;
		if (params != null && params.size() > 0) {
			try {
				// A first segment that is not a number falls back to seqId 0.
				seqId = Integer.parseInt(params.get(0));
			} catch (Exception e) {
				e.printStackTrace();
				seqId = 0;
			}
			// 取callback
			if (params.size() > 1) {
				cbName = params.get(1);
			}
		}
		// 处理调用并返回结果
		if (!methodName.equals("callBatch")) {
			dispatchMethod(uri, methodName, seqId, cbName);
		} else {
			try {
				handleBatch(uri);
			} catch (Exception e) {
				Logger2.log(e.toString());
				e.printStackTrace();
			}
		}
	}

	private void handleBatch(Uri uri) throws JSONException {
		// param must be a JSON array of objects with method and seqid, plus optional callback and
		// args.
		String params = uri.getQueryParameter("param");
		JSONArray jsonArray = new JSONArray(params);
		for (int i = 0, length = jsonArray.length(); i < length; i++) {
			JSONObject jsonObj = jsonArray.getJSONObject(i);
			final String method = jsonObj.getString("method");
			final int seqid = jsonObj.getInt("seqid");
			String callback = null;
			if (jsonObj.has("callback")) {
				callback = jsonObj.optString("callback");
			}
			StringBuilder url = new StringBuilder();
			url.append("jsb://").append(method).append("/").append(seqid)
					.append("/").append(!StringUtils.isEmpty(callback) ? callback : "")
					.append("?");
			if (jsonObj.has("args")) {
				JSONObject jsonArgs = jsonObj.getJSONObject("args");
				if (jsonArgs != null) {
					Iterator<String> it = jsonArgs.keys();
					while (it.hasNext()) {
						String key = it.next();
						String value = jsonArgs.getString(key);
						// Each value is decoded and then encoded, so a value that is already
						// escaped is not escaped twice.
						value = Uri.decode(value);
						url.append(key).append("=").append(Uri.encode(value))
								.append("&");
					}
				}
			}
			Uri uri1 = Uri.parse(url.toString());
			dispatchMethod(uri1, method, seqid, callback);
		}
	}

	private void dispatchMethod(Uri uri, String methodName, int seqId,
			String callback) {
		try {
			if (!StringUtils.isEmpty(methodName)) {
                // Only public methods with exactly this signature can be reached; an unknown name
                // throws and is answered with -3 below.
                Method method = getClass().getMethod(methodName, Uri.class, int.class, String.class, String.class);
                method.invoke(this, uri, seqId, methodName, callback);
			} else {
				// An empty method name, possible only from a batch entry, is answered with -2 when
				// a callback exists.
				if (!StringUtils.isEmpty(callback)) {
					mJsBridge.sendCallback(callback, seqId, methodName, -2);
				}
			}
		} catch (Exception e) {
			Logger2.warn("JSBridge method has error");
			Logger2.log(e.toString());
			if (!StringUtils.isEmpty(callback)) {
				mJsBridge.sendCallback(callback, seqId, methodName, -3);
			}
		}
	}


	/**
	 * Returns at once; parsing and dispatch run inside a task given to ThreadManager.execute,
	 * which is why UI handlers check the current looper or post to the main thread.
	 */
	public void invoke(final String url) {
		ThreadManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				handleUrl(url);
			}
		});
	}

	public void closeWebView(Uri uri, int seqId, String methodName,
			String callback) {
		// pageType picks the browser instance to close; it is 2 unless the constructor was given
		// another value.
		BrowserManager.closeBrowser(pageType);
	}

	public void hideH5CloseBtn(Uri uri, int seqId, String methodName,
			String callback) {
		BrowserView2 view = BrowserManager.getBrowser(pageType);
		if (view != null) {
			view.hideCloseButton();
		}
	}

	/**
	 * 用户登出
	 */
	public void userLogout(Uri uri, int seqId, String methodName,
			String callback) {
		Logger2.log("YSDK_LOGIN_ANTI_ADDICTION", "logout");
		// Logout and the login notification run on the main thread; listeners receive ret 1, login
		// type 3, flag 3105 and the message "user logout".
		ThreadManager.getInstance().postToMain(new Runnable() {
			@Override
			public void run() {
				EventReport.reportTargetEvent("YSDK_User_Logout", 0, "user logout", null, System.currentTimeMillis(), true, ReportType.Click, "");
				YSDKApi.logout();
				UserLoginRet userLoginRet = new UserLoginRet();
				userLoginRet.setLoginType(3);
				userLoginRet.ret = 1;
				userLoginRet.setLoginType(3);
				userLoginRet.flag = 3105;
				userLoginRet.msg = "user logout";
				UserManager.getInstance().notifyLogin(userLoginRet);
			}
		});
	}

	public void visitorLogin(Uri uri, int seqId, String methodName,
			String callback){
		ZenvaRioManager.getInstance().clearState();
	}

	public void registerRealName(Uri uri, int seqId, String methodName,
			String callback){
		ZenvaRioManager.getInstance().refreshState();
	}


	public void pageControl(Uri uri, int seqId, String methodName, String callback){
		// type 1 goes back, 2 goes forward, and anything else reloads, including a missing or bad
		// value, which leaves 0; these match the PAGE_CONTROL constants.
		int type = 0;
		try {
			type = Integer.parseInt(uri.getQueryParameter("type"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (webView != null) {
			final int finalType = type;
			final WebView view = webView;
			ThreadManager.getInstance().postToMain(new Runnable() {
				@Override
				public void run() {
					if (finalType == 1) {
						view.goBack();
					} else if (finalType == 2) {
						view.goForward();
					} else {
						view.reload();
					}
				}
			});
		}
		// The callback is sent without waiting for the navigation posted above.
		mJsBridge.sendCallback(callback, seqId, methodName, "");
	}

	public void showErrorPage(final Uri uri, final int seqId, final String methodName, final String callback){
		
		// Calls setFlag directly on the main thread, and otherwise posts it there.
		if(Thread.currentThread() != Looper.getMainLooper().getThread()){
			ThreadManager.getInstance().postToMain(new Runnable() {
				
				@Override
				public void run() {
					setFlag(uri, seqId, methodName, callback);
					
				}
			});
		}else{
			setFlag(uri, seqId, methodName, callback);
		}
	}

	/**
	 * flag 0 disables the float menu, which is also the result when the value is missing or not
	 * numeric; 1 enables it, and other values change nothing.
	 */
	private void setFlag(Uri uri, int seqId, String methodName, String callback) {
		int flag = 0;
		try {
			String param = uri.getQueryParameter("flag");
			if (!StringUtils.isEmpty(param)) {
				flag = Integer.parseInt(param);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		if (flag == 0) {
			IconWindowManager.getInstance().setFloatMenuEnabled(false);
		} else if (flag == 1) {
			IconWindowManager.getInstance().setFloatMenuEnabled(true);
		}
	}
	
	public void toast(Uri uri, final int seqId, final String methodName,
			final String callback){
		// duration 1 gives a long toast; any other value, including a missing one, gives a short
		// toast.
		int duration = 0;
		try {
			String param = uri.getQueryParameter("duration");
			if (!StringUtils.isEmpty(param)) {
				duration = Integer.parseInt(param);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		final String text = uri.getQueryParameter("text");
		if(Thread.currentThread() != Looper.getMainLooper().getThread()){
			final int finalDuration = duration;
			ThreadManager.getInstance().postToMain(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(YsdkFramework.getInstance().getActivity(), text, finalDuration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
					
				}
			});
		}else{
			Toast.makeText(YsdkFramework.getInstance().getActivity(), text, duration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
		}
		
	}
	
	public void setClipboard(final Uri uri, final int seqId, final String methodName,
			final String callback){
		
		if(Thread.currentThread() != Looper.getMainLooper().getThread()){
			ThreadManager.getInstance().postToMain(new Runnable() {
				
				@Override
				public void run() {
					copyToClipboard(uri, seqId, methodName, callback);
					
				}
			});
		}else{
			copyToClipboard(uri, seqId, methodName, callback);
		}
		
	}
	
	private void copyToClipboard(final Uri uri, final int seqId, final String methodName,
			final String callback){
		String content = uri.getQueryParameter("content");
		// Above API 10, the content ClipboardManager with ClipData is used; older devices use the
		// text ClipboardManager.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1){
			 // 获取系统剪贴板    
	        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);	     
	        if(clipboard != null){
	        	ClipData clip ;
	        	// Empty or missing content copies an empty string; success answers with an empty
	        	// result, and a missing clipboard service answers with -2.
	        	if(StringUtils.isEmpty(content)){
	        		clip = ClipData.newPlainText(null, "");
	        	}else{
	        		clip = ClipData.newPlainText(null, content);
	        	}
	            // 把数据集设置（复制）到剪贴板  
	            clipboard.setPrimaryClip(clip);  
	            
	            mJsBridge.sendCallback(callback, seqId, methodName, "");
	        		        
	        }else{
	        	mJsBridge.sendCallback(callback, seqId, methodName, -2);
	        }
		}else{
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			if(clipboard != null){
				if(StringUtils.isEmpty(content)){
					clipboard.setText("");
				}else{
					clipboard.setText(content);
				}
				mJsBridge.sendCallback(callback, seqId, methodName, "");
			}else{
	        	mJsBridge.sendCallback(callback, seqId, methodName, -2);
	        }
		}
	}

	public void onResume() {
		HashMap<String, String> args = new HashMap<String, String>();
		args.put("state", "1");
		// Lifecycle changes are pushed to the page's activityStateCallback with seqId 0; only
		// resume carries the argument state=1.
		mJsBridge.sendCallback("activityStateCallback", 0, null, "onResume", args);
	}

	public void onPause() {
		mJsBridge.sendCallback("activityStateCallback", 0, null, "onPause");
	}

	public void onWebViewClose() {
	}

	public void isMyAPPInstalled(Uri uri, int seqId, String methodName, String callback) {
		boolean flag = YsdkFramework.getInstance().isPlatformInstalled(ePlatform.MyApp);
		// The answer is the string "1" or "0".
		int ret = flag ? 1 : 0;
		mJsBridge.sendCallback(callback, seqId, methodName, String.valueOf(ret));
	}

	public void getChannel(Uri uri, int seqId, String methodName,
	          String callback) {
		String channel=YsdkFramework.getInstance().getChannelId();
		mJsBridge.sendCallback(callback, seqId, methodName, channel);
	}

	public void getYSDKVersion(Uri uri, int seqId, String methodName,
	          String callback) {
		mJsBridge.sendCallback(callback, seqId, methodName, YsdkFramework
	              .getInstance().getVersion());
	}

	public void getGameScreenDir(Uri uri, int seqId, String methodName,
	          String callback) {
		mJsBridge.sendCallback(callback, seqId, methodName, String
	              .valueOf(YsdkFramework.getInstance().getScreenOrientation()
	                      .getCode()));
	}

	public void getYYBLiteVersion(Uri uri, int seqId, String methodName,
	          String callback) {
		String version = YybVersionUtil.getYybVersion();
		mJsBridge.sendCallback(callback, seqId, methodName, version);
	}

	public void setShake(Uri uri, int seqId, String methodName,
	          String callback) {
		// Always answers -3, the same code used for a failed dispatch.
		mJsBridge.sendCallback(callback, seqId, methodName, -3);
	}

	public BaseJsBridgeProxy(WebView webView, Context context) {
		this.webView = webView;
		this.context = context;
		mJsBridge = new JsBridge(webView, context);

		// Without an explicit page type, 2 is used.
		pageType = 2;
	}

	/**
	 * Page type passed to BrowserManager to find the browser that this bridge belongs to.
	 */
	protected int pageType;

	public BaseJsBridgeProxy(WebView webView, Context context, int pageType) {
		this.webView = webView;
		this.context = context;
		mJsBridge = new JsBridge(webView, context);

		this.pageType = pageType;
	}

	/**
	 * Values of pageControl's type query parameter.
	 */
	public static final int PAGE_CONTROL_RELOAD = 0;
	public static final int PAGE_CONTROL_GO_BACK = 1;
	public static final int PAGE_CONTROL_GO_FORWARD = 2;

}
