/*
 * Parses a WeChat profile answer into a UserPersonInfo and saves it through WxUserTableModel when
 * resultCode is 0. Any other result is only logged.
 */
package app.wx.request;

import app.user.login.UserPersonInfo;
import app.util.SafeJSONObject;
import app.wx.user.WxUserTableModel;

import app.log.Logger2;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.request.BaseResponse;

import org.json.JSONException;

/**
 * 微信用户信息返回
 * 
 */
public class WxUserInfoResponse extends BaseResponse {

	/**
	 * Created in the constructor, so it is non-null even when parsing is skipped or fails.
	 */
	public UserPersonInfo userInfo;

	public WxUserInfoResponse() {
		userInfo = new UserPersonInfo();
	}

	private void parseUserInfo(SafeJSONObject jsonObj) {
		Logger2.info("YSDK_USER_WX", "parseWXUserInfoResponse");
		try {
			// A JSONException partway through keeps the fields already set and skips
			// savePersonInfo.
			userInfo.nickName = jsonObj.getString("nickname");
			userInfo.openId = jsonObj.getString("openid");
			String sex = jsonObj.getString("sex");
			// Only "2" gives the female label. Any other value, such as "0" or "1", gives the male
			// label.
			userInfo.gender = "2".equals(sex) ? "女" : "男";
			String picture = jsonObj.getString("picture");
			userInfo.setPictureUrl(ePlatform.WX, picture);
			// If unionid is absent, userId keeps whatever value it had.
			if (jsonObj.has("unionid")) {
				userInfo.userId = jsonObj.getString("unionid");
			}
			userInfo.province = jsonObj.getString("province");
			userInfo.city = jsonObj.getString("city");
			// country is cleared first, so it is an empty string when the key is absent.
			userInfo.country = "";
			if (jsonObj.has("country")) {
				userInfo.country = jsonObj.getString("country");
			}

			Logger2.debug("YSDK_USER_WX", userInfo.toString());
			WxUserTableModel.savePersonInfo(userInfo);
		} catch (JSONException e) {
			Logger2.error("YSDK_USER_WX", "JSONException : " + jsonObj.toString());
			e.printStackTrace();
		}
	}

	@Override
	public void handleResponse(SafeJSONObject jsonObj) {
		// The base parse runs first so resultCode is set before it is checked.
		super.parseCommonFields(jsonObj);

		if (resultCode == 0) {
			parseUserInfo(jsonObj);
		} else {
			Logger2.info("YSDK_USER_WX", jsonObj.toString());
		}
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("WXUserInfoResponse json: ");
		b.append("&userInfo=" + userInfo.toString());
		return super.toString() + b.toString();
	}

}
