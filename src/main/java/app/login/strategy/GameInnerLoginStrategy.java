/*
 * Completes an in-game login from cloud game info by platform: QQ posts a code-login request and
 * passes the converted response to the QQ login manager, while WX builds a record around the proxy
 * code and hands it to the WX login manager at once. The callback receives only the invalid-info
 * error (103104) and the unsupported-platform error (8004).
 */
package app.login.strategy;

import app.log.Logger2;

import app.wx.login.WxLoginManager;
import app.wx.login.WxUserLoginRet;

import zennorio.login.request.QQCodeLoginRequest;
import zennorio.login.request.QQCodeLoginResponse;

import com.tencent.ysdk.shell.framework.request.ResponseCallback;
import com.tencent.ysdk.shell.framework.request.RequestDispatcher;

import ysdk.cg.login.CGInfo;
import ysdk.cg.login.CommandCallback;
import ysdk.cg.login.LoginStrategy;
import ysdk.qq.login.QqLoginManager;
import ysdk.qq.login.QqLoginResult;

/**
 * 游戏内登录
 */
public class GameInnerLoginStrategy implements LoginStrategy {

    @Override
    public void login(CGInfo cgInfo, CommandCallback callback) {
        if (!CGInfo.isValid(cgInfo)) {
            callback.onError(103104, "free login params invalid");
            return;
        }
        Logger2.debug("YSDK_CG_LOGIN", "gameInner login");
        dispatchLogin(cgInfo, callback);
    }

    private void dispatchLogin(CGInfo cgInfo, CommandCallback callback) {
        switch (cgInfo.getPlatform()) {
            case WX:
                saveLocalRecord(cgInfo);
                break;
            case QQ:
                loginQqInner(cgInfo);
                break;
            default:
                callback.onError(8004, "no support this platform:" + cgInfo.getPlatform().pfStr());
                break;
        }
    }

    private void loginQqInner(CGInfo cgInfo) {
        Logger2.debug("YSDK_CG_LOGIN", "handleQQGameInnerLogin");
        QQCodeLoginRequest request = new QQCodeLoginRequest(cgInfo, new ResponseCallback<QQCodeLoginResponse>() {
            @Override
            public void onResponse(QQCodeLoginResponse rsp) {
                // Every response is converted and passed on, whatever its result code, so the QQ
                // manager receives failures as well as successes.
                QqLoginResult result = rsp.toUserLoginRet();
                QqLoginManager.getInstance().loginWithCloudRecord(result);
            }
        });
        RequestDispatcher.getInstance().postRequest(request);
    }

    private void saveLocalRecord(CGInfo cgInfo) {
        WxUserLoginRet record = new WxUserLoginRet();
        record.ret = 0;
        record.flag = 0;
        // Unlike FreeLoginStrategy's WX path, no open id, tokens or expiry are set; the record
        // carries only the proxy code as wxCode.
        record.wxCode = cgInfo.getProxyCode();
        record.create_timestamp = System.currentTimeMillis();
        record.pf = "";
        record.pf_key = "";
        WxLoginManager.getInstance().loginWithCloudRecord(record);
    }

}
