package app.user.login;

import com.tencent.ysdk.framework.common.ePlatform;

public class LoginPlatforms {

    /**
     * The "platform" value the server expects for a login on this platform, e.g. "qq" or "wx".
     */
    public static String getPlatformName(ePlatform platform) {
        return platform.pfStr();
    }
}
