/*
 * Builds the address for the ad-info endpoint and turns each outcome into an AdInfoResponse for
 * the caller's callback. getRequestUrl supplies the URL. onResponse and onError both wrap their
 * input in the same response type and hand it to one callback, so the caller handles success and
 * failure in one place.
 */
package app.ad.info;

import app.util.SafeJSONObject;
import app.log.Logger2;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YsdkFramework;
import com.tencent.ysdk.shell.framework.request.BaseRequest;
import com.tencent.ysdk.shell.framework.request.ResponseCallback;

public class AdInfoRequest extends BaseRequest {

	private ResponseCallback responseCallback;

	public AdInfoRequest(ResponseCallback callback) {
		super("/ad/getadinfo");
		responseCallback = callback;
		// 请求发送设备标识信息
		includeDeviceIds = true;
	}

	@Override
	protected String getRequestUrl() {
		StringBuilder sb = new StringBuilder();
		String appId = YsdkFramework.getInstance().getQqAppId();
		sb.append("openappid").append("=").append(appId);

		try {
			// 接口通用参数
			sb.append(getCommonParams(ePlatform.None, "Null"));
		} catch (Exception e) {
			e.printStackTrace();
			Logger2.error("YSDK_DOCTOR", "获取URL通用参数异常");
			// Any exception while gathering the common parameters yields an empty URL rather than
			// a partial one.
			return "";
		}
		String urlParams = sb.toString();
		return this.getFullUrl() + "?" + urlParams;
	}

	@Override
	protected void onResponse(int retCode, SafeJSONObject jsonObj) {
		AdInfoResponse adInfoRsp = new AdInfoResponse();
		adInfoRsp.setResponse(retCode, jsonObj);
		if (responseCallback != null) {
			responseCallback.onResponse(adInfoRsp);
		}
	}

	@Override
	protected void onError(int code, String errMsg) {
		// Errors still reach the callback, marked through setError; with a null callback, both
		// results are dropped.
		AdInfoResponse adInfoRsp = new AdInfoResponse();
		adInfoRsp.setError(code, errMsg);
		if (responseCallback != null) {
			responseCallback.onResponse(adInfoRsp);
		}
	}
}
