/*
 * Caches the login data of the current game user, taken from a CGInfo. fromInfo keeps a reference
 * to the source CGInfo, copies its cloud user id as the open id along with its platform and login
 * mode, and stores its cloud user token in the guid field. The two extra strings start empty and
 * the timestamp starts at zero; all three are set later through their setters.
 */
package ysdk.cg.login;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * 游戏 userInfo 缓存
 */


public class CGSession {
    private CGInfo info;
    private String openId;
    private String guid;
    private ePlatform platform;
    private int loginMode;
    private String yybExtra = "";
    private String cgExtra = "";
    /**
     * Left at 0 by fromInfo and changed only through setTimestamp.
     */
    private long timestamp;

    /**
     * Needs a non-null CGInfo, because a null argument fails at the first getter call.
     */
    public static CGSession fromInfo(CGInfo cgInfo) {
        CGSession cgSession = new CGSession();
        cgSession.info = cgInfo;
        String offerId = cgInfo.getOfferId();
        String token = cgInfo.getPayToken();
        cgSession.openId = cgInfo.getCloudUserId();
        cgSession.guid = cgInfo.getCloudUserToken();
        cgSession.platform = cgInfo.getPlatform();
        cgSession.loginMode = cgInfo.getLoginMode();
        return cgSession;
    }

    public CGInfo getInfo() {
        return info;
    }

    public String getOpenId() {
        return openId;
    }

    public String getGuid() {
        return guid;
    }

    public ePlatform getPlatform() {
        return platform;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public String getYybExtra() {
        return yybExtra;
    }

    public void setYybExtra(String yybExtra) {
        this.yybExtra = yybExtra;
    }

    public String getCgExtra() {
        return cgExtra;
    }

    public void setCgExtra(String cgExtra) {
        this.cgExtra = cgExtra;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
