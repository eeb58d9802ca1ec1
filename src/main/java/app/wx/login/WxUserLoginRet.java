/*
 * A WeChat login result that extends UserLoginRet with the authorization code, access and refresh
 * tokens, their expiry times in absolute epoch seconds, and a nickname. The constructor marks the
 * platform as 2. applyAuthResponse copies a WxFirstLoginResponse into both the base and the WeChat
 * fields, turning relative lifetimes into absolute times with the current clock.
 */
package app.wx.login;

import app.wx.request.WxFirstLoginResponse;

import com.tencent.ysdk.module.user.UserLoginRet;

public class WxUserLoginRet extends UserLoginRet {
    public String wxCode = "";
    public String accessToken = "";
    public long accessTokenExpire = 0;

    public String refreshToken = "";
    public long refreshTokenExpire = 0;
    public String nickName = "";

    public WxUserLoginRet() {
        super();
        super.platform = 2;
    }

    protected void applyAuthResponse(WxFirstLoginResponse response) {
        super.ret = response.resultCode;
        super.flag = 0;
        super.msg = "wx first login succ, get login info!";
        super.platform = 2;
        this.accessToken = response.accessToken;
        // Seconds since the epoch, so both expiry fields hold absolute times rather than
        // lifetimes.
        long timeNum = System.currentTimeMillis() / 1000;
        // For example, expireTime 3600 at now 1,000,000 gives 1,003,600. A zero or negative
        // lifetime falls back to 7200 seconds.
        if (response.expireTime > 0) {
            this.accessTokenExpire = timeNum + response.expireTime;
        } else {
            this.accessTokenExpire = timeNum + 7200;
        }
        super.open_id = response.openId;
        super.pf = response.pf;
        super.pf_key = response.pfKey;

        this.nickName = response.nickName;
        this.refreshToken = response.refreshToken;
        // The refresh expiry is set only when it is still 0, as 30 days or 2,592,000 seconds from
        // now. A value set earlier is kept on later calls.
        if (refreshTokenExpire == 0) {
            refreshTokenExpire = timeNum + 30 * 24 * 3600;
        }

        super.setRegChannel(response.regChannel);
        // The first-login flag from the response is passed on as the user type.
        super.setUserType(response.firstLogin);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("wx_code : " + this.wxCode + "\n");
        sb.append("access_token : " + this.accessToken + "\n");
        sb.append("access_token_expire : " + this.accessTokenExpire + "\n");
        sb.append("nick_name :" + this.nickName + "\n");
        sb.append("refresh_token :" + this.refreshToken + "\n");
        sb.append("refresh_token_expire" + this.refreshTokenExpire + "\n");
        return "WXUserLoginRet : \n" + super.toString() + sb.toString();
    }

}
