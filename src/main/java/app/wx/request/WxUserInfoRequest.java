package app.wx.request;

import app.util.SafeJSONObject;
import app.util.UrlUtils;

import app.sdk.inner.core.base.log.Logger2;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.request.f;
import com.tencent.ysdk.shell.framework.request.h;

/**
 * 微信用户信息请求
 * 
 */
public class WxUserInfoRequest extends f {
	private String accessToken = "";
	private String openId = "";
	private h listener;

	public WxUserInfoRequest(String openId, String accessToken,
			h listener) {
		super("/relation/wx_userinfo");
		this.openId = openId;
		this.accessToken = accessToken;
		this.listener = listener;
	}

	@Override
	protected String d() {
		// Only atk is added by hand; the rest come from the common parameters for this openId.
		StringBuilder urlParams = new StringBuilder();
		try {
			urlParams.append(b(ePlatform.WX, openId));
		} catch (Exception e) {
			e.printStackTrace();
			Logger2.error("YSDK_DOCTOR", "获取URL通用参数异常");
			// When the common parameters fail, an empty URL is returned instead.
			return "";
		}
		// atk takes the "?", and the common part follows it directly, as in the other requests.
		return a() + "?" + "atk" + "=" + UrlUtils.encodeSafe(this.accessToken) + urlParams;
	}

	@Override
	protected void a(int code, SafeJSONObject jsonObj) {
		WxUserInfoResponse resp = new WxUserInfoResponse();
		resp.a(code, jsonObj);
		if (listener != null) {
			listener.a(resp);
		}
	}

	@Override
	protected void a(int ret, String msg) {
		WxUserInfoResponse resp = new WxUserInfoResponse();
		resp.a(ret, msg);
		if (listener != null) {
			listener.a(resp);
		}
	}

}
