package com.tencent.ysdk.module.user;

import java.util.Vector;

/**
 * 登录结果
 */
public class UserLoginRet {
    public int ret = 0;
    public int flag = 0;
    public String msg = "";
    public int errorCode = 0;
    public int platform = 0;
    public String open_id = "";
    public String nick_name = "";
    public String pf = "";
    public String pf_key = "";
    public long create_timestamp = 0;
    public long update_timestamp = 0;
    public Vector<UserToken> token = new Vector<UserToken>();

    /** 0 interactive login, 1 local record, 2 auto login, 3 logout. */
    private int loginType = 0;
    /** 1 when this is the user's first login. */
    private int userType = 0;
    private String regChannel = "";

    public UserLoginRet() {
    }

    /** Copies another result; null leaves the defaults. */
    public UserLoginRet(UserLoginRet other) {
        copy(other);
    }

    /** Copies every field of another result, tokens included (as new objects). Null copies nothing. */
    public void copy(UserLoginRet other) {
        if (other == null) {
            return;
        }
        this.ret = other.ret;
        this.flag = other.flag;
        this.msg = other.msg;
        this.errorCode = other.errorCode;
        this.platform = other.platform;
        this.open_id = other.open_id;
        this.nick_name = other.nick_name;
        this.pf = other.pf;
        this.pf_key = other.pf_key;
        this.create_timestamp = other.create_timestamp;
        this.update_timestamp = other.update_timestamp;
        this.loginType = other.loginType;
        this.userType = other.userType;
        this.regChannel = other.regChannel;
        this.token = new Vector<UserToken>();
        for (UserToken t : other.token) {
            UserToken copy = new UserToken();
            copy.type = t.type;
            copy.value = t.value;
            copy.expiration = t.expiration;
            this.token.add(copy);
        }
    }

    /**
     * The token of this type; a new empty token (not added to the list) when there is none.
     */
    public UserToken getTokenByType(int type) {
        for (UserToken t : token) {
            if (t.type == type) {
                return t;
            }
        }
        return new UserToken();
    }

    private String getTokenValue(int... types) {
        for (UserToken t : token) {
            for (int type : types) {
                if (t.type == type) {
                    return t.value;
                }
            }
        }
        return "";
    }

    /** QQ (type 1) or WX (type 3) access token; a guest's id (type 5). */
    public String getAccessToken() {
        return getTokenValue(1, 3, 5);
    }

    /** QQ pay token (type 2); WX pays with its access token (type 3), a guest with its id (type 5). */
    public String getPayToken() {
        return getTokenValue(2, 3, 5);
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getRegChannel() {
        return regChannel;
    }

    public void setRegChannel(String regChannel) {
        this.regChannel = regChannel;
    }

    @Override
    public String toString() {
        return "ret: " + ret + "\n"
                + "flag: " + flag + "\n"
                + "msg: " + msg + "\n"
                + "errorCode: " + errorCode + "\n"
                + "platform: " + platform + "\n"
                + "open_id: " + open_id + "\n"
                + "nick_name: " + nick_name + "\n"
                + "pf: " + pf + "\n"
                + "pf_key: " + pf_key + "\n"
                + "create_timestamp: " + create_timestamp + "\n"
                + "update_timestamp: " + update_timestamp + "\n"
                + "loginType: " + loginType + "\n"
                + "userType: " + userType + "\n"
                + "regChannel: " + regChannel + "\n"
                + "token: " + token + "\n";
    }
}
