/*
 * Extends UserLoginRet with QQ access and pay tokens and their expiry values. The constructor
 * fixes platform to 1, fillFrom copies the result, error and profile fields from a
 * QqUserCheckResponse, and toString appends the token fields to the parent's text.
 */
package ysdk.qq.login;

import com.tencent.ysdk.module.user.UserLoginRet;
import app.qq.account.QqUserCheckResponse;

public class QqLoginResult extends UserLoginRet {

    /**
     * Tokens default to empty strings and expiries to 0, so an unfilled result prints without
     * nulls.
     */
    public String accessToken = "";
    public long accessTokenExpire = 0;
    public String payToken = "";
    public long payTokenExpire = 0;

    public QqLoginResult() {
        super.platform = 1;
    }

    protected void fillFrom(QqUserCheckResponse response) {
        super.ret = response.resultCode;
        super.flag = response.errorCode;
        super.pf = response.pf;
        super.pf_key = response.pfKey;
        super.nick_name = response.nickName;

        setRegChannel(response.regChannel);
        setUserType(response.firstLogin);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("access_token : " + accessToken + "\n");
        result.append("access_token_expire : " + accessTokenExpire + "\n");
        result.append("pay_token :" + payToken + "\n");
        result.append("pay_token_expire" + payTokenExpire + "\n");
        result.append("regChannel" + getRegChannel() + "\n");
        return "QQUserLoginRet : \n" + super.toString() + result.toString();
    }
}
