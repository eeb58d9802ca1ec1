/*
 * Logs in again with a stored WeChat access and refresh token at /auth/wx_verify_login. The
 * constructor captures the tokens, openId, registration channel, check flag, login type and switch
 * value. setVisitorSwitch can change visitor_switch before getRequestUrl builds the query. Success
 * and error answers are both wrapped as WxFirstLoginResponse, as in the code login, and passed to
 * the listener if one is set.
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
 * 微信 token 登录
 */
public class WxVerifyLoginRequest extends BaseRequest {
	private String accessToken = "";
	private String refreshToken = "";
	private String openId = "";
	private String regChannel = "";
	private int checkAtkFlag = -1;
	private int loginType = -1;
	private ResponseCallback listener;
	private int clientHopeSwitch = 0;
	/**
	 * Sent as -1 unless setVisitorSwitch runs before the URL is built; the default gives
	 * "&visitor_switch=-1".
	 */
	private int visitorSwitch = -1;

	public WxVerifyLoginRequest(int loginTypeParam, String openId, String accessToken,
			String refreshToken, String regChannel, int checkAtkFlag, ResponseCallback listener) {
		super("/auth/wx_verify_login");
		this.openId = openId;
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
		this.listener = listener;
		this.checkAtkFlag = checkAtkFlag;
		this.regChannel = regChannel;
		this.includeDeviceIds = true;
		this.loginType = loginTypeParam;
		// 1 when the YSDK_ZENVARIO_SWITCH lookup gives true, else 0; read once, at
		// construction.
		this.clientHopeSwitch = SwitchConfig.getBoolean("YSDK_ZENVARIO_SWITCH", false) ? 1 : 0;
	}

	@Override
	protected String getRequestUrl() {
		YsdkFramework p = YsdkFramework.getInstance();
		StringBuilder urlParams = new StringBuilder();
		// Every string value here goes through UrlUtils.encodeSafe. The two ints, isCheckATK and
		// loginType, are appended as plain numbers.
		urlParams.append("?").append("channel").append("=")
				.append(UrlUtils.encodeSafe(p.getChannelId()));
		urlParams.append("&").append("atk").append("=")
				.append(UrlUtils.encodeSafe(accessToken));
		urlParams.append("&").append("offerid").append("=")
				.append(UrlUtils.encodeSafe(YsdkFramework.getInstance().getOfferId()));
		urlParams.append("&").append("rtk").append("=")
				.append(UrlUtils.encodeSafe(refreshToken));
		urlParams.append("&").append("regChannel").append("=")
				.append(UrlUtils.encodeSafe(regChannel));
		urlParams.append("&").append("isCheckATK").append("=")
				.append(checkAtkFlag);
		urlParams.append("&").append("loginType").append("=")
				.append(loginType);
		String platform = LoginPlatforms.getPlatformName(ePlatform.WX);
		Logger2.debug("final platform:" + platform);
		urlParams.append("&").append("platform").append("=")
				.append(UrlUtils.encodeSafe(platform));
		urlParams.append("&").append("client_hope_switch").append("=").append(UrlUtils.encodeSafe(String.valueOf(clientHopeSwitch)));
		urlParams.append("&").append("visitor_switch").append("=").append(UrlUtils.encodeSafe(String.valueOf(visitorSwitch)));
		// 日志中隐去 token
		Logger2.debug(urlParams.toString().replace("&atk=" + UrlUtils.encodeSafe(accessToken), "&atk=***")
				.replace("&rtk=" + UrlUtils.encodeSafe(refreshToken), "&rtk=***"));
		try {
			// Unlike the code request, the common parameters here are keyed by openId. A failure
			// returns an empty URL.
			urlParams.append(getCommonParams(ePlatform.WX, openId));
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
		if (listener != null) {
			listener.onResponse(resp);
		}
	}

	@Override
	protected void onError(int ret, String msg) {
		// Errors carry ret and msg through setError, so the listener gets the same response type
		// on both paths.
		WxFirstLoginResponse resp = new WxFirstLoginResponse();
		resp.setError(ret, msg);
		if (listener != null) {
			listener.onResponse(resp);
		}
	}

	// 设置请求中的 visitor_switch 参数
	public void setVisitorSwitch(int fetchVisitorSwitch){
		// Takes effect only if called before getRequestUrl builds the query.
		this.visitorSwitch = fetchVisitorSwitch;
	}
}
