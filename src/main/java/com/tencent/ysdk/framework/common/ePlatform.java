package com.tencent.ysdk.framework.common;

/**
 * 登录平台. val() is the int carried in the "platform" fields of the results; getEnum maps it
 * back, and an unknown value gives None.
 */
public enum ePlatform {
    None(0, "none"),
    QQ(1, "qq"),
    WX(2, "wx"),
    MyApp(3, "myapp"),
    Guest(7, "guest"),
    FreeLogin(8, "freelogin");

    private final int value;
    private final String pf;

    ePlatform(int value, String pf) {
        this.value = value;
        this.pf = pf;
    }

    public int val() {
        return value;
    }

    public String pfStr() {
        return pf;
    }

    public String platformStr() {
        return name();
    }

    public static ePlatform getEnum(int value) {
        for (ePlatform platform : values()) {
            if (platform.value == value) {
                return platform;
            }
        }
        return None;
    }
}
