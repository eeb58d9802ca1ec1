/*
 * Keeps a per-user, per-icon last-seen timestamp in preferences, keyed by open_id followed by
 * iconID, to decide whether a red point is due. Timestamps are stored as strings and compared as
 * longs, so a non-numeric value makes Long.parseLong throw.
 */
package app.icon2;

import android.text.TextUtils;
import android.util.Log;

import app.icon.IconHelper;
import app.belvenix.BelveNixNotifier;
import app.user.UserManager;
import app.util.PrefsUtils;

public class RedPointManager {
    public  static  String logTag = "ICON_RedPointMgr";
    public  static void updateRedPointState(String iconID, String ts) {
        Log.d(logTag,"state Update iconID:"+iconID+ " ts:"+ts);
        String openId = UserManager.getInstance().getLoginRecord().open_id;
        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(iconID) || TextUtils.isEmpty(ts)){
            Log.e(logTag,"param is Empty !");
            return ;
        }
        // The last seen timestamp is stored per user and icon
        String key = openId + iconID;
        // Stores ts only when it is newer, yet the notifications below run either way.
        if(needShowRedPoint(iconID,ts)){
            PrefsUtils.put(key,ts);
        }
        BelveNixNotifier.notifyStateChange(iconID,false);
        IconHelper.setConfig(iconID,false);
    }
    public static boolean needShowRedPoint(String iconID, String ts){
        Log.d(logTag,"Check need Show RedPoint:");
        String openId = UserManager.getInstance().getLoginRecord().open_id;
        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(iconID) || TextUtils.isEmpty(ts)){
            Log.e(logTag,"param is Empty !");
            return false;
        }
        String key = openId + iconID;
        // A missing key counts as "0", so any positive ts shows the red point the first time.
        long _keyValue = Long.parseLong((String)PrefsUtils.get(key, "0"));
        // Strictly greater: stored 5 with ts 7 gives true, while stored 7 with ts 7 gives false.
        boolean needShow = Long.parseLong(ts) > _keyValue;
        Log.d(logTag,"iconID:"+iconID+ " ts:"+ts + " needShow" + needShow);
        return needShow;
    }
}
