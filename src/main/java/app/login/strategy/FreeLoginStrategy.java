/*
 * Builds a login record directly from the cloud game info, with no network request, and hands it
 * to the QQ or WX login manager according to the info's platform. The callback is called only for
 * invalid info (103104) or an unsupported platform (8004); a built record goes to the manager
 * instead.
 */
package app.login.strategy;

import ysdk.cg.login.CGInfo;
import ysdk.cg.login.CommandCallback;
import ysdk.cg.login.LoginStrategy;
import ysdk.qq.login.QqLoginManager;
import ysdk.qq.login.QqLoginResult;
import app.wx.login.WxLoginManager;
import app.wx.login.WxUserLoginRet;

/**
 * 根据云游戏信息直接构造登录记录
 */
public class FreeLoginStrategy implements LoginStrategy {

    @Override
    public void login(CGInfo cgInfo, CommandCallback callback) {
        if (!CGInfo.isValid(cgInfo)) {
            callback.onError(103104, "free login params invalid");
            return;
        }
        dispatchLogin(cgInfo, callback);
    }

    private void dispatchLogin(CGInfo cgInfo, CommandCallback callback) {
        // getPlatform() must be non-null; the default branch also calls pfStr() on it.
        switch (cgInfo.getPlatform()) {
            case WX:
                saveLocalRecord(cgInfo);
                break;
            case QQ:
                saveQqLoginRecord(cgInfo);
                break;
            default:
                callback.onError(8004, "no support this platform:" + cgInfo.getPlatform().pfStr());
                break;
        }
    }


    private void saveQqLoginRecord(CGInfo cgInfo) {
        QqLoginResult record = new QqLoginResult();
        record.ret = 0;
        record.flag = 0;
        record.open_id = cgInfo.getCloudUserId();
        record.payToken = cgInfo.getPayToken();
        record.accessToken = cgInfo.getCloudUserToken();
        long now = System.currentTimeMillis();
        record.create_timestamp = now;
        // 有效期 6 天（秒）
        record.accessTokenExpire = now/1000 + 86400*6;
        record.payTokenExpire = record.accessTokenExpire;
        record.pf = "";
        record.pf_key = "";

        QqLoginManager.getInstance().loginWithCloudRecord(record);
    }


    private void saveLocalRecord(CGInfo cgInfo) {
        WxUserLoginRet record = new WxUserLoginRet();
        record.ret = 0;
        record.flag = 0;
        record.open_id = cgInfo.getCloudUserId();
        record.accessToken = cgInfo.getCloudUserToken();
        record.refreshToken = cgInfo.getRefreshToken();
        record.create_timestamp = System.currentTimeMillis();
        // Here the expiry is the fixed value 7200, not an absolute time computed from now as in
        // the QQ record.
        record.accessTokenExpire = 7200;
        record.pf = "";
        record.pf_key = "";

        WxLoginManager.getInstance().loginWithCloudRecord(record);
    }

}
