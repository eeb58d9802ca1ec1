/*
 * Login record for a guest: platform is fixed at 7, and a guest id is added to the base record's
 * fields.
 */
package guest.login;

import app.guest.login.GuestVerifyLoginResponse;

import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * 游客登录信息类 <p>
 *
 */
public class GuestUserLoginRet extends UserLoginRet {
    /**
     * 游客ID.
     */
    public String guestId = "";

    /**
     * 构造方法.
     */
    public GuestUserLoginRet() {
        super.platform = 7;
    }

    /**
     * 填充返回结果.
     *
     * @param result 游客验证登录返回
     */
    protected void fillFromResult(GuestVerifyLoginResponse result) {
        // ret copies the result code, and flag is always 0 here.
        super.ret = result.resultCode;
        super.flag = 0;
        super.msg = result.msg;

        super.platform = 7;

        super.open_id = result.openId;
        // The guest id is taken from the response's openKey, not its openId.
        this.guestId = result.openKey;

        super.pf = result.pf;
        super.pf_key = result.pfKey;
        this.setRegChannel(result.regChannel);
        this.setUserType(result.userType);
    }

}
