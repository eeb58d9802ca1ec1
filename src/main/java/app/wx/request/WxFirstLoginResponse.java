/*
 * Holds the login fields returned by both the code and the token verification requests.
 * handleResponse reads the common fields first. It then fills these fields through parseResponse
 * when resultCode is 0 or errorCode is 1200, and otherwise only logs the body. Until parsed, every
 * field keeps its default: empty strings, 0, checkTokenFlag -1, and null JSON objects.
 */
package app.wx.request;

import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.YsdkFramework;
import com.tencent.ysdk.shell.framework.request.BaseResponse;

import app.log.Logger2;

import app.util.SafeJSONObject;

import org.json.JSONObject;

/**
 * 微信首次登录返回
 * 
 */
public class WxFirstLoginResponse extends BaseResponse {

	public String accessToken = "";
	public int expireTime = 0;
	public String refreshToken = "";
	public String openId = "";
	public int firstLogin = 0;
	public String regChannel = "";
	public String pfKey = "";
	public String pf = "";
	public int checkTokenFlag = -1;
	public String nickName = "";
	public JSONObject judgeLoginData;
	public JSONObject visitorLoginData;

	private void parseResponse(JSONObject jsonObj) {
		Logger2.debug("YSDK_USER_WX", "parseWXFirstLoginResponse");
		// Keys are read in order, so a throw on one key leaves every later field at its default.
		// For example, a throw on "pf" leaves pf, nickName, checkTokenFlag and both data objects
		// unset, while accessToken through pfKey are filled.
		try {
			accessToken = jsonObj.getString("atk");
			expireTime = jsonObj.getInt("atk_expire");
			firstLogin = jsonObj.getInt("first");
			openId = jsonObj.getString("openid");
			refreshToken = jsonObj.getString("rtk");
			regChannel = jsonObj.getString("regChannel");
			pfKey = jsonObj.getString("pfKey");
			pf = jsonObj.getString("pf");
			nickName = jsonObj.getString("nick_name");
			// The flag is optional. When absent it is set back to -1 rather than kept.
			if (jsonObj.has("checkTokenFlag")) {
				checkTokenFlag = jsonObj.getInt("checkTokenFlag");
			} else {
				checkTokenFlag = -1;
			}
			if (jsonObj.has("judgeLoginData")) {
				String strJudgeLoginData = jsonObj.getString("judgeLoginData");
				// The nested data arrives as a string and is parsed only when it is non-empty and
				// not the literal text "null"; otherwise the field stays null.
				if (!TextUtils.isEmpty(strJudgeLoginData) && !"null".equalsIgnoreCase(strJudgeLoginData)){
					judgeLoginData = new JSONObject(strJudgeLoginData);
				}
			}
			if (jsonObj.has("visitorLoginData")){
				String strVisitorLoginData = jsonObj.optString("visitorLoginData");
				if (!TextUtils.isEmpty(strVisitorLoginData) && !"null".equalsIgnoreCase(strVisitorLoginData)){
					visitorLoginData = new JSONObject(strVisitorLoginData);
				}
			}

			// The full response body is logged only when YsdkFramework.getInstance().isDebugMode() is true.
			if (YsdkFramework.getInstance().isDebugMode())
				Logger2.debug("YSDK_RSP",
						"parseQQUserCheckSuccRespones: " + jsonObj.toString());
			Logger2.debug("YSDK_USER_WX", "checkTokenFlag : " + checkTokenFlag);
		} catch (Throwable e) {
			if (YsdkFramework.getInstance().isDebugMode())
				Logger2.error("YSDK_USER_WX", "JSONException : " + jsonObj.toString());
			else
				Logger2.error("YSDK_USER_WX", "JSONException : " + e.getClass().getName());
			e.printStackTrace();
		}
	}

	@Override
	public void handleResponse(SafeJSONObject jsonObj) {
		// The base parse runs first so resultCode and errorCode are set before they are checked.
		super.parseCommonFields(jsonObj);

		if (resultCode == 0) {
			parseResponse(jsonObj);
		} else if (1200 == this.errorCode) {
			parseResponse(jsonObj);
			Logger2.info("YSDK_USER_WX", "User_NotRegisterRealName");
		} else {
			Logger2.info("YSDK_USER_WX", jsonObj.toString());
		}
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("WXFirstLoginResponse json: ");
		b.append("&accessToken=" + accessToken);
		b.append("&expired=" + expireTime);
		b.append("&refreshToken=" + refreshToken);
		b.append("&openid=" + openId);
		b.append("&first=" + firstLogin);
		b.append("&regChannel=" + regChannel);
		b.append("&pfKey=" + pfKey);
		b.append("&pf=" + pf);
		b.append("&nickname=" + nickName);
		b.append("&checkTokenFlag=" + checkTokenFlag);
		// The base class text comes first, followed by these fields.
		return super.toString() + b.toString();
	}
}
