package app.wx.request;

import app.user.login.LoginPlatforms;
import app.util.SafeJSONObject;
import app.util.UrlUtils;

import app.sdk.inner.core.base.log.Logger2;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.config.a_2;
import com.tencent.ysdk.shell.framework.request.f;
import com.tencent.ysdk.shell.framework.request.h;

/**
 * 微信 code 登录
 * 
 */
public class WxVerifyCodeRequest extends f {
	private String authCode = "";
	private int loginType = -1;
	private h listener;
	private int clientHopeSwitch = 0;

	public WxVerifyCodeRequest(String appId, String code, int loginType,
			h listener) {
		super("/auth/wx_verify_code");
		this.authCode = code;
		this.listener = listener;
		this.e_3 = true;
		this.loginType = loginType;
		// Same flag rule as in WxVerifyLoginRequest: 1 when the switch lookup gives true, else 0.
		this.clientHopeSwitch = a_2.a("YSDK_ZENVARIO_SWITCH", false) ? 1 : 0;
	}

	@Override
	protected String d() {
		d p = d.m();
		StringBuilder urlParams = new StringBuilder();
		// Unlike platform, channel, code and offerid are appended without encodeSafe, so the log
		// mask below matches the raw code.
		urlParams.append("?").append("channel").append("=")
				.append(p.h());
		urlParams.append("&").append("code").append("=").append(this.authCode);
		urlParams.append("&").append("offerid").append("=")
				.append(d.m().o());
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
		try {
			// No openId is sent here; the common parameters get an empty one.
			urlParams.append(b(ePlatform.WX,""));
		} catch (Exception e) {
			e.printStackTrace();
			Logger2.error("YSDK_DOCTOR", "获取URL通用参数异常");
			// When the common parameters fail, an empty URL is returned instead.
			return "";
		}
		return a() + urlParams.toString();
	}

	@Override
	protected void a(int code, SafeJSONObject jsonObj) {
		// Shares the response type with the token login, so both are parsed the same way.
		WxFirstLoginResponse resp = new WxFirstLoginResponse();
		resp.a(code, jsonObj);
		if (listener != null) {
			listener.a(resp);
		}
	}

	@Override
	protected void a(int ret, String msg) {
		WxFirstLoginResponse resp = new WxFirstLoginResponse();
		resp.a(ret, msg);
		if (listener != null) {
			listener.a(resp);
		}
	}

}
