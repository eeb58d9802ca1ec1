/*
 * Declares operations for a cloud-game login session: platform, game events, environment check and
 * storing cloud info.
 */
package app.user.login;

import ysdk.cg.login.CGInfo;

import com.tencent.ysdk.framework.common.ePlatform;

public interface CloudLoginService {
    void setLoginPlatform(ePlatform ePlatform);

    void sendGameEvent(String eventId);

    boolean isCloudEnv();

    void setCloudInfo(CGInfo cgInfo);

    void saveCloudInfo(CGInfo cgInfo);
}
