/*
 * Parses the ad-info reply: the common fields first, then, only when the result code is 0, the
 * optional keys of the data object into an AdInfo; other replies are only logged.
 */
package app.ad.info;

import android.text.TextUtils;

import app.util.SafeJSONObject;
import app.log.Logger2;

import com.tencent.ysdk.shell.framework.request.BaseResponse;

import org.json.JSONObject;

public class AdInfoResponse extends BaseResponse {
	public AdInfo adInfo;// 广告数据

	private void parseAdInfo(SafeJSONObject jsonObj) {
		try {
			if (jsonObj.has("data")) {
				// adInfo is created as soon as a data key exists, so a data value that is null or
				// not an object leaves a blank AdInfo rather than a null field.
				adInfo = new AdInfo();
				JSONObject dataObj = jsonObj.optJSONObject("data");
				String data = dataObj == null ? "" : dataObj.toString();
				if (!TextUtils.isEmpty(data) && !"null".equals(data)) {
					JSONObject dataJSON = new SafeJSONObject(data);
					if (dataJSON.has("pic_url")) {
						adInfo.setPicUrl(dataJSON.getString("pic_url"));
					}
					if (dataJSON.has("action")) {
						adInfo.setAction(dataJSON.getString("action"));
					}
					if (dataJSON.has("start_time")) {
						adInfo.setStartTime(dataJSON.getLong("start_time"));
					}
					if (dataJSON.has("end_time")) {
						adInfo.setEndTime(dataJSON.getLong("end_time"));
					}
				} else {
					Logger2.debug("YSDK_RSP", jsonObj.toString());
				}
			} else {
				Logger2.debug("YSDK_RSP", jsonObj.toString());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void handleResponse(SafeJSONObject jsonObj) {
		super.parseCommonFields(jsonObj);
		if (resultCode == 0) {
			parseAdInfo(jsonObj);
		}else {
			Logger2.debug("YSDK_RSP", jsonObj.toString());
		}
	}
}
