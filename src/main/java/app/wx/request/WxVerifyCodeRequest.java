/*
 * Exchanges a WeChat auth code for login tokens at /auth/wx_verify_code. The query carries
 * channel, code, offer ID, login type, platform name and a switch flag, followed by the common
 * parameters. Success and error answers both become a WxFirstLoginResponse for the listener, the
 * same type the token login returns.
 */
package app.wx.request;

import app.user.login.LoginPlatforms;
import app.util.SafeJSONObject;
import app.util.UrlUtils;

import app.log.Logger2;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YsdkFramework;
import com.tencent.ysdk.shell.framework.config.SwitchConfig;
import com.tencent.ysdk.shell.framework.request.BaseRequest;
import com.tencent.ysdk.shell.framework.request.ResponseCallback;

/**
 * 微信 code 登录
 * 
 */
public class WxVerifyCodeRequest extends BaseRequest {
	private String authCode = "";
	private int loginType = -1;
	private ResponseCallback listener;
	private int clientHopeSwitch = 0;

	public WxVerifyCodeRequest(String appId, String code, int loginType,
			ResponseCallback listener) {
		super("/auth/wx_verify_code");
		this.authCode = code;
		this.listener = listener;
		this.includeDeviceIds = true;
		this.loginType = loginType;
		// The switch is read once, here, so a later config change does not affect this request. A
		// true value sends client_hope_switch=1.
		this.clientHopeSwitch = SwitchConfig.getBoolean("YSDK_ZENVARIO_SWITCH", false) ? 1 : 0;
	}

	@Override
	protected String getRequestUrl() {
		YsdkFramework p = YsdkFramework.getInstance();
		StringBuilder urlParams = new StringBuilder();
		// channel, code, offerid and loginType are appended as given. Only platform and the switch
		// value go through UrlUtils.encodeSafe.
		urlParams.append("?").append("channel").append("=")
				.append(p.getChannelId());
		urlParams.append("&").append("code").append("=").append(this.authCode);
		urlParams.append("&").append("offerid").append("=")
				.append(YsdkFramework.getInstance().getOfferId());
		urlParams.append("&").append("loginType").append("=")
				.append(this.loginType);
		String platform = LoginPlatforms.getPlatformName(ePlatform.WX)
				;
		Logger2.debug("final platform:" + platform);
		urlParams.append("&").append("platform").append("=")
				.append(UrlUtils.encodeSafe(platform));
		urlParams.append("&").append("client_hope_switch").append("=").append(UrlUtils.encodeSafe(String.valueOf(clientHopeSwitch)));
		// 日志中隐去授权 code
		Logger2.debug(urlParams.toString().replace("&code=" + this.authCode, "&code=***"));
		// The common parameters are added after the masked log line, so the log shows only the
		// fields above. They are keyed with an empty openId, and a failure returns an empty URL.
		try {
			urlParams.append(getCommonParams(ePlatform.WX,""));
		} catch (Exception e) {
			e.printStackTrace();
			Logger2.error("YSDK_DOCTOR", "获取URL通用参数异常");
			return "";
		}
		return getFullUrl() + urlParams.toString();
	}

	@Override
	protected void onResponse(int code, SafeJSONObject jsonObj) {
		WxFirstLoginResponse resp = new WxFirstLoginResponse();
		resp.setResponse(code, jsonObj);
		// A null listener means the response is built and then dropped.
		if (listener != null) {
			listener.onResponse(resp);
		}
	}

	@Override
	protected void onError(int ret, String msg) {
		WxFirstLoginResponse resp = new WxFirstLoginResponse();
		resp.setError(ret, msg);
		if (listener != null) {
			listener.onResponse(resp);
		}
	}

}
