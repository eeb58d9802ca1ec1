package com.tencent.ysdk.module.user;

/**
 * One token of a login result. type: 1 QQ access, 2 QQ pay, 3 WX access, 4 WX refresh,
 * 5 guest id, 6 cloud-game access.
 */
public class UserToken {
    public int type = 0;
    public String value = "";
    public long expiration = 0;

    @Override
    public String toString() {
        return "type: " + type + ", value: " + value + ", expiration: " + expiration;
    }
}
