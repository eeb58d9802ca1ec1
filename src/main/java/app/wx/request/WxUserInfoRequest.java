/*
 * Asks /relation/wx_userinfo for the WeChat profile of an openId using an access token. Success
 * and error results are both wrapped in a WxUserInfoResponse, which is passed to the listener when
 * one is set.
 */
package app.wx.request;

import app.util.SafeJSONObject;
import app.util.UrlUtils;

import app.log.Logger2;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.request.BaseRequest;
import com.tencent.ysdk.shell.framework.request.ResponseCallback;

/**
 * 微信用户信息请求
 * 
 */
public class WxUserInfoRequest extends BaseRequest {
	private String accessToken = "";
	private String openId = "";
	private ResponseCallback listener;

	public WxUserInfoRequest(String openId, String accessToken,
			ResponseCallback listener) {
		super("/relation/wx_userinfo");
		this.openId = openId;
		this.accessToken = accessToken;
		this.listener = listener;
	}

	@Override
	protected String getRequestUrl() {
		StringBuilder urlParams = new StringBuilder();
		try {
			urlParams.append(getCommonParams(ePlatform.WX, openId));
		} catch (Exception e) {
			e.printStackTrace();
			Logger2.error("YSDK_DOCTOR", "获取URL通用参数异常");
			return "";
		}
		// The common parameters are appended straight after the encoded token, with no separator
		// added here. If building them throws, an empty URL is returned.
		return getFullUrl() + "?" + "atk" + "=" + UrlUtils.encodeSafe(this.accessToken) + urlParams;
	}

	@Override
	protected void onResponse(int code, SafeJSONObject jsonObj) {
		WxUserInfoResponse resp = new WxUserInfoResponse();
		resp.setResponse(code, jsonObj);
		if (listener != null) {
			// A null listener means the response is built and then dropped.
			listener.onResponse(resp);
		}
	}

	@Override
	protected void onError(int ret, String msg) {
		WxUserInfoResponse resp = new WxUserInfoResponse();
		resp.setError(ret, msg);
		if (listener != null) {
			listener.onResponse(resp);
		}
	}

}
