/*
 * Turns a decoded auth-login cancel or failure payload into a UserLoginRet, hands it to
 * UserManager.notifyLogin and reports a login-fail event. The constructor decodes the payload
 * once. execute posts the work to the current activity's UI thread. A nested parser maps
 * loginChannel to a platform, and loginState plus loginChannel to an error code.
 */
package ysdk.cg.login.command;

import android.app.Activity;
import android.text.TextUtils;

import app.stat.EventReport;
import app.stat.ReportType;
import app.user.UserManager;

import app.codec.PayloadEncoder;
import app.log.Logger2;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YsdkFramework;

import org.json.JSONObject;

public class AuthLoginCancelCommand extends BaseCommand {

    private static final String TAG = "YSDK_CG_LOGIN";

    /**
     * Decoded JSON text. When it is null or empty, parse yields the EMPTY response.
     */
    private String loginData;

    public AuthLoginCancelCommand(String data){
        super(data);
        loginData = PayloadEncoder.decode(data);
        Logger2.debug(TAG, "AuthLoginCancelOrFailCommand " + loginData);
    }

    private void reportCancelOrFail() {
        try {
            // parse never throws and falls back to EMPTY. EMPTY's zero fields mean channel 0 and
            // state 0, which gives ePlatform.QQ and error code 1001.
            AuthLoginCancelResponse res = AuthLoginCancelResponse.parse(loginData);
            UserLoginRet loginRet = new UserLoginRet();
            loginRet.platform = res.getPlatform().val();
            loginRet.ret = res.getErrorCode();
            loginRet.setLoginType(0);
            loginRet.flag = 8005;
            loginRet.msg = "auth login cancel or fail";
            UserManager.getInstance().notifyLogin(loginRet);
            // The timestamp is passed in seconds here.
            EventReport.reportLoginFail(
                    loginRet.ret, loginRet.msg,
                    loginRet.platform, loginRet.open_id, null,
                    System.currentTimeMillis() / 1000,
                    true,
                    ReportType.Default, "");
            Logger2.debug(TAG, "execute finish");

        } catch (Exception e) {
            Logger2.error(TAG, "AuthLoginCancelOrFailCommand execute fail." + e.getMessage());
        }

    }

    @Override
    public void execute() {
        Activity currentActivity = YsdkFramework.getInstance().getActivity();
        // With no current activity the command is dropped silently: no notify and no report.
        if(currentActivity != null){
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reportCancelOrFail();
                }
            });
        }
    }

    /**
     * Only loginState and loginChannel are kept; the other keys read in parse are discarded.
     */
    private static class AuthLoginCancelResponse {

        int loginState;                           //0-已经登录，1-登陆失败
        int loginChannel;                         //0-qq登陆，1-微信登陆

        private static final AuthLoginCancelResponse EMPTY = new AuthLoginCancelResponse();

        public static AuthLoginCancelResponse parse(String jsonStr) {
            if (TextUtils.isEmpty(jsonStr)) {
                return EMPTY;
            } else {
                try {
                    AuthLoginCancelResponse res = new AuthLoginCancelResponse();
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    String guid = jsonObject.optString("guid");
                    String errMsg = jsonObject.optString("errMsg");
                    String yybOpenId = jsonObject.optString("yybOpenId");
                    res.loginState = jsonObject.optInt("loginState");
                    int errCode = jsonObject.optInt("errCode");
                    res.loginChannel = jsonObject.optInt("loginChannel");
                    return res;
                } catch (Exception e) {
                    Logger2.debug(TAG, "AuthLoginCancelOrFailResponse parse fail." + e.getMessage());
                    return EMPTY;
                }
            }
        }

        /**
         * Examples: channel 1 with state 1 gives 2004, and channel 0 with state 0 gives 1001. Any
         * other channel or state, such as state 2, gives -1.
         */
        public int getErrorCode() {
            if (loginChannel == 0) {
                if (isLoggedIn()) {
                    return 1001;
                } else if (isLoginFailed()) {
                    return 1002;
                }
            } else if (loginChannel == 1) {
                if (isLoggedIn()) {
                    return 2002;
                } else if (isLoginFailed()) {
                    return 2004;
                }
            }
            return -1;
        }

        public boolean isLoggedIn() {
            return loginState == 0;
        }

        public boolean isLoginFailed() {
            return loginState == 1;
        }

        /**
         * Channels other than 0 and 1 map to ePlatform.None, which pairs with the -1 error code.
         */
        public ePlatform getPlatform() {
            if (loginChannel == 0) {
                return ePlatform.QQ;
            } else if (loginChannel == 1) {
                return ePlatform.WX;
            } else {
                return ePlatform.None;
            }
        }

    }

}
