/*
 * Runs a WeChat QR-code login inside an activity and hands the outcome to YsdkFramework as an
 * intent. auth shows the spinner and asks QrCodeRequester for signed parameters. On success,
 * startAuth passes them to the WeChat diff-device OAuth object. Its listener shows the QR image,
 * changes the tip on a scan and, on finish, resets the view and calls sendAuthResult.
 * sendAuthResult and responseAuthCancel both send an onResp intent, report a result event and
 * finish the activity in a finally block.
 */
package app.wx.qrcode;

import app.stat.EventReport;
import app.stat.ReportType;

import app.log.Logger2;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;
import com.tencent.ysdk.module.user.impl.wx.qrcode.IQRCodePresenter;
import com.tencent.ysdk.shell.framework.YsdkFramework;

import java.util.HashMap;
import java.util.Map;

public class WxQrCodeLogin implements IQRCodePresenter {

	private Activity activity;
	/**
	 * Created on the first startAuth and reused after that. It stays null until parameters arrive,
	 * so an earlier endAuth does nothing.
	 */
	private IDiffDevOAuth diffDevOAuth;
	private QrCodeView view;
	private QrCodeRequester requester;

	public WxQrCodeLogin(Activity activity) {
		this.activity = activity;
		// QrCodeView's constructor calls getActivity(), so activity must be assigned before this
		// line.
		this.view = new QrCodeView(this);
		this.requester = new QrCodeRequester(this);
	}

	public static WxQrCodeLogin create(Activity activity) {
		return new WxQrCodeLogin(activity);
	}

	private void requestQrCodeParams() {
		Logger2.debug("QRCode", "QRAuth requestQRCodeParam");
		requester.fetchParams(new QrCodeRequester.QrCodeListener() {
			@Override
			public void onParamsReady(String appId, String scope, String nonceStr, String timestamp, String signature) {
				Logger2.debug("YSDK_LOGIN_WX", "wx request qr succ");
				WxQrCodeLogin.this.startAuth(appId, scope, nonceStr, timestamp, signature);
				WxQrCodeLogin.this.reportEvent("YSDK_User_Login_FirstScanLogin_WX_API_REQUEST", "", 0, "", null, System.currentTimeMillis(), true);
			}

			@Override
			public void onParamsFailed(int errCode, String msg) {
				Logger2.debug("YSDK_LOGIN_WX", "wx request qr fail " + errCode + " , msg " + msg);
				// On parameter failure only the spinner is hidden. The activity stays open and no
				// result intent is sent.
				WxQrCodeLogin.this.view.hideLoading();
				Logger2.error("QRCode", "ErrCode: " + errCode + " Err:" + msg);
				WxQrCodeLogin.this.reportEvent("YSDK_User_Login_FirstScanLogin_WX_API_REQUEST", "", errCode, msg, null, System.currentTimeMillis(), true);
			}
		});
	}

	private void startAuth(String appId, String scope, String nonceStr, String timestamp,
						   String signature) {
		Logger2.debug("QRCode", "QRAuth requestQRCode");
		Logger2.debug("YSDK_LOGIN_WX", "wx auth");
		if (diffDevOAuth == null) {
			diffDevOAuth = DiffDevOAuthFactory.getDiffDevOAuth();
		}
		diffDevOAuth.auth(appId, scope, nonceStr, timestamp, signature, new OAuthListener() {

			@Override
			public void onAuthGotQrcode(String path, byte[] imgBuf) {
				Logger2.debug("QRCode", "QRCode Path :" + path);
				Logger2.debug("QRCode", "QRCode byte length :"
						+ (imgBuf == null ? 0 : imgBuf.length));
				// A null imgBuf is logged as length 0 and ignored by showQrCode, so the spinner is
				// then hidden with no image shown.
				view.showQrCode(imgBuf);
				view.hideLoading();
			}

			@Override
			public void onQrcodeScanned() {
				view.showScanTip();
				reportEvent("YSDK_User_Login_FirstScanLogin_WX_SCAN", "", 0, "", null, System.currentTimeMillis(), true);
			}

			@Override
			public void onAuthFinish(OAuthErrCode errCode, String authCode) {
				Logger2.debug("YSDK_LOGIN_WX", "wx auth finish " + errCode.name());
				view.reset();
				// authCode goes in as the third argument, which sendAuthResult calls state and
				// writes to wx_code. The error name goes to wx_errStr.
				sendAuthResult(errCode.getCode(), errCode.name(), authCode);
			}

		});
	}

	public void auth() {
		Logger2.debug("QRCode", "QRAuth Start");
		Logger2.debug("YSDK_LOGIN_WX", "wx qr auth");
		try {
			view.showLoading();
			requestQrCodeParams();
			// The START event is reported with code 0 once the request has been posted, not once
			// it succeeds. An exception from showLoading or the request setup is reported as -1000
			// instead.
			reportEvent("YSDK_User_Login_FirstScanLogin_WX_START", "", 0, "", null, System.currentTimeMillis(), true);
		} catch (Exception e) {
			e.printStackTrace();
			reportEvent("YSDK_User_Login_FirstScanLogin_WX_START", "", -1000, "Native Exception", null, System.currentTimeMillis(), true);
		}
	}

	public void endAuth() {
		Logger2.debug("QRCode", "QRAuth Stop");
		if (diffDevOAuth != null) {
			// Stops the session and then detaches the listeners registered in startAuth.
			diffDevOAuth.stopAuth();
			diffDevOAuth.removeAllListeners();
		}
	}

	public Activity getActivity() {
		return this.activity;
	}

	public void sendAuthResult(int errCode, String code, String state) {
		Logger2.debug("QRCode", "QRAuth responseAuthResult");
		Logger2.debug("YSDK_LOGIN_WX", "wx responseAuthResult " + errCode + " , errStr : " + code);
		try {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("wx_callback", "onResp");
			intent.putExtra("wx_errCode", errCode);
			intent.putExtra("wx_errStr", code);
			intent.putExtra("wx_transaction", "YSDKAuthLogin");
			intent.putExtra("wx_code", state);
			// The event is reported before handleIntent, so it is recorded even if delivery
			// throws. The finally block finishes the activity in every case.
			reportEvent("YSDK_User_Login_FirstScanLogin_WX_RESULT", state, errCode, code, null, System.currentTimeMillis(), true);
			Logger2.debug("YSDK_LOGIN_WX", "wx handleIntent");
			YsdkFramework.getInstance().handleIntent(intent);
		} catch (Exception ignored) {
			ignored.printStackTrace();
		} finally {
			activity.finish();
		}
	}

	public void responseAuthCancel() {
		Logger2.debug("QRCode", "QRAuth responseAuthCancel");
		try {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("wx_callback", "onResp");
			// A cancel uses the code and name of OAuthErrCode's cancel entry, with an empty
			// wx_code.
			intent.putExtra("wx_errCode", com.tencent.mm.opensdk.diffdev.OAuthErrCode.WechatAuth_Err_Cancel.getCode());
			intent.putExtra("wx_errStr", com.tencent.mm.opensdk.diffdev.OAuthErrCode.WechatAuth_Err_Cancel.name());
			intent.putExtra("wx_transaction", "YSDKAuthLogin");
			intent.putExtra("wx_code", "");
			// The order here is the reverse of sendAuthResult: if handleIntent throws, the result
			// event is not reported.
			YsdkFramework.getInstance().handleIntent(intent);
			reportEvent("YSDK_User_Login_FirstScanLogin_WX_RESULT", "", com.tencent.mm.opensdk.diffdev.OAuthErrCode.WechatAuth_Err_Cancel.getCode(), com.tencent.mm.opensdk.diffdev.OAuthErrCode.WechatAuth_Err_Cancel.name(), null, System.currentTimeMillis(), true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			activity.finish();
		}
	}

	protected void reportEvent(String key, String ticket, int errCode, String errorMessage, Map<String, String> kv, long startTime, boolean isImportant) {
		if (kv == null) {
			// A map passed in by the caller is written into and then forwarded, so the caller sees
			// the added keys.
			kv = new HashMap<>();
		}
		try {
			// Concatenating with "" turns a null ticket into the text "null".
			kv.put("ticket", "" + ticket);
			kv.put("channel", YsdkFramework.getInstance().getChannelId());
			kv.put("offerid", YsdkFramework.getInstance().getOfferId());
			kv.put("loginPlatform", "wx");
			kv.put("loginType", "5");
			kv.put("loginErrorCode", String.valueOf(errCode));
		} catch (Exception e) {
			e.printStackTrace();
		}
		EventReport.reportUserEvent(key, errCode, errorMessage, kv, startTime, isImportant);
		// 上报登录成功或失败事件
		if (key.equals("YSDK_User_Login_FirstScanLogin_WX_RESULT")) {
			// Result events also send a target event: Success when errCode equals
			// WechatAuth_Err_OK's code, Fail otherwise. Other keys send only the user event.
			if (errCode == com.tencent.mm.opensdk.diffdev.OAuthErrCode.WechatAuth_Err_OK.getCode()) {
				EventReport.reportTargetEvent("YSDK_User_Login_Success", errCode, errorMessage, kv, startTime, isImportant, ReportType.Click, "");
			} else {
				EventReport.reportTargetEvent("YSDK_User_Login_Fail", errCode, errorMessage, kv, startTime, isImportant, ReportType.Click, "");
			}
		}
	}

}
