/*
 * Sends platform user events for native URL shares opened from H5 pages: the two report methods
 * differ only in the event name, and reportEvent fills a map with channel, URL, error code and
 * message, then attaches the platform and open id from the stored login record and the current
 * time.
 */
package app.share2;

import app.stat.EventReport;
import app.user.UserManager;

import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.share.impl.ShareRet.ShareType;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;

public class ShareReporter {
	protected static void reportChannelClick(int resultCode, String shareUrl, ShareType shareType, String errCode,
			String errMsg) {
		String eventName = "YSDK_H5_SHARE_URL_NATIVE_CHANNEL_CLICK";
		reportEvent(eventName, resultCode, shareUrl, shareType, errCode, errMsg);
	}

	protected static void reportShareStatus(int resultCode, String shareUrl, ShareType shareType, String errCode,
			String errMsg) {
		String eventName = "YSDK_H5_SHARE_URL_NATIVE_SHARE_STATUS";
		reportEvent(eventName, resultCode, shareUrl, shareType, errCode, errMsg);
	}

	protected static boolean isUrlShare(ShareRet ret) {
		if (ret == null) {
			return false;
		}
		ShareRet.ShareType shareType = ret.shareType;
		// Only the four URL share types pass; any image or other ShareType returns false.
		return shareType == ShareRet.ShareType.WXTimeLineURL || shareType == ShareRet.ShareType.WXFriendURL
				|| shareType == ShareRet.ShareType.QQFriendURL || shareType == ShareRet.ShareType.QZoneURL;
	}

	private static void reportEvent(String eventName, int resultCode, String shareUrl, ShareType shareType,
			String errCode, String errMsg) {
		HashMap<String, String> eventParams = new HashMap();
		eventParams.put("shareChannel", shareType.name());
		eventParams.put("shareURL", shareUrl);
		eventParams.put("errCode", errCode);
		eventParams.put("errMsg", errMsg);
		// The login record is read at report time, so events follow whichever user is logged in
		// when the report fires.
		UserLoginRet ret = UserManager.getInstance().getLoginRecord();
		EventReport.reportPlatformUserEvent(eventName, resultCode, "", ret.platform, ret.open_id, eventParams,
				System.currentTimeMillis(), true);
	}
}
