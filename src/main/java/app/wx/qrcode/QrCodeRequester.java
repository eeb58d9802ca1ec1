/*
 * Fetches the signed parameters for a WeChat QR-code login and passes the result to a caller's
 * listener. fetchParams stores the listener, then posts a WxScanLoginRequest with both app IDs, a
 * fixed scope, a random nonce and a timestamp. The inner ResultCallback receives the response and
 * calls onParamsReady or onParamsFailed on that stored listener.
 */
package app.wx.qrcode;

import app.wx.request.WxScanLoginRequest;
import app.wx.request.WxScanLoginResponse;

import app.log.Logger2;

import com.tencent.ysdk.shell.framework.YsdkFramework;
import com.tencent.ysdk.shell.framework.request.ResponseCallback;
import com.tencent.ysdk.shell.framework.request.RequestDispatcher;

import java.security.SecureRandom;

public class QrCodeRequester {

	/**
	 * Each fetchParams call replaces this, so a response still pending from an earlier call
	 * reports to the newest listener.
	 */
	private QrCodeListener listener;

	public QrCodeRequester(WxQrCodeLogin activity) {

	}

	public void fetchParams(QrCodeListener listener) {
		this.listener = listener;
		String wxAppId = YsdkFramework.getInstance().getWxAppId();
		String qqAppId = YsdkFramework.getInstance().getQqAppId();
		String scope = "snsapi_userinfo,snsapi_friend,snsapi_message";
		// The nonce is the decimal text of a random 64-bit long, so it may start with a minus
		// sign.
		String nonceStr = String.valueOf(new SecureRandom().nextLong());
		// Whole seconds: 1234567 ms gives "1234".
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		ResultCallback callback = new ResultCallback();

		WxScanLoginRequest request = new WxScanLoginRequest(wxAppId, qqAppId, scope, nonceStr, timestamp, callback);
		RequestDispatcher.getInstance().postRequest(request);
	}

	public interface QrCodeListener {
		void onParamsReady(String appId, String scope, String nonceStr, String timestamp, String signature);

		void onParamsFailed(int errCode, String msg);
	}

	private class ResultCallback implements ResponseCallback {

		public void handle(WxScanLoginResponse response) {
			Logger2.debug("QRCode", response.toString());
			// Zero resultCode counts as success; anything else reports errorCode and errorMessage as a failure.
			if (response.resultCode == 0) {
				listener.onParamsReady(response.appId, response.scope, response.nonceStr,
						response.timestamp, response.signature);
			} else {
				listener.onParamsFailed(response.errorCode, response.errorMessage);
			}
		}

		@Override
		public void onResponse(Object response) {
			// Any response that is not a WxScanLoginResponse throws ClassCastException here.
			handle((WxScanLoginResponse) response);
		}
	}

}
