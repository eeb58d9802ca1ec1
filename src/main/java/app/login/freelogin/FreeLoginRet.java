/*
 * Converts a cloud game session into a UserLoginRet that adds the cloud access token. fromCgResult
 * maps a null session to a failure (ret -1, flag 103104) and a present one to success, copying the
 * open id, the guid as accessToken, the two extras as pf and pf_key, and the session's platform.
 */
package app.login.freelogin;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserToken;

import ysdk.cg.login.CGSession;

/**
 *
 * 免登录结果
 *
 */
public class FreeLoginRet extends UserLoginRet {

    public FreeLoginRet() {
        // Platform 8 is only the starting value; fromCgResult overwrites it from the session on
        // success.
        super.platform = 8;
    }

    public static FreeLoginRet fromCgResult(CGSession result) {
        FreeLoginRet ret = new FreeLoginRet();
        if(result== null) {
            ret.ret = -1;
            ret.flag = 103104;
        } else {
            ret.ret = 0;
            ret.flag = 0;
            ret.open_id = result.getOpenId();
            ret.accessToken = result.getGuid();

            ret.pf = result.getYybExtra();
            ret.pf_key = result.getCgExtra();
            ret.msg = "free login succ!";
            ret.platform = result.getPlatform().val();

            // Only QQ sessions get tokens: type 2 carries the cloud uin held by
            // FreeLoginUserManager and type 6 repeats accessToken, so accessToken must already be
            // assigned at this point.
            if(ret.platform == ePlatform.QQ.val()) {
                UserToken token = new UserToken();
                token.type = 2;
                token.value = FreeLoginUserManager.getInstance().getCgUin();
                ret.token.add(token);

                UserToken token2 = new UserToken();
                token2.type = 6;
                token2.value = ret.accessToken;
                ret.token.add(token2);
            }
        }
        return ret;
    }

    // 云游戏的 access token
    public String accessToken = "";

    @Override
    public String toString() {
        return "FreeLoginRet{" +
                "access_token='" + accessToken + '\'' +
                ", platform=" + platform +
                ", open_id='" + open_id + '\'' +
                ", nick_name='" + nick_name + '\'' +
                ", pf='" + pf + '\'' +
                ", pf_key='" + pf_key + '\'' +
                ", create_timestamp=" + create_timestamp +
                ", update_timestamp=" + update_timestamp +
                ", token=" + token +
                ", ret=" + ret +
                ", flag=" + flag +
                ", msg='" + msg + '\'' +
                ", errorCode=" + errorCode +
                '}';
    }

}
