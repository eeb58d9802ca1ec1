/*
 * Holds the launch parameters of a cloud game login: host app and user, cloud user and tokens, pay
 * data, login mode and channel, and data decoded from an extra payload. Instances come from
 * Builder, whose build marks them valid. The shared EMPTY instance from get() is never built, so
 * it stays invalid. setLoginChannel also derives the platform. setExtraData decodes the payload
 * with PayloadEncoder and fills data, cgExtra and yybInfo from it.
 */
package ysdk.cg.login;

import android.text.TextUtils;

import com.tencent.ysdk.framework.common.ePlatform;

import org.json.JSONObject;

import app.codec.PayloadEncoder;
import app.log.Logger2;

/**
 * 云游登录实体类
 */

public class CGInfo {

    /**
     * Created directly rather than through Builder, so valid stays false and isValid(CGInfo)
     * rejects it.
     */
    private static final CGInfo EMPTY = new CGInfo();

    /**
     * Raw string the instance was made from. GameInfoParser stores the whole input JSON here.
     */
    private String source;
    /**
     * 宿主 Appid
     */
    private String hostAppid;
    /**
     * 宿主 userId
     */
    private String hostUserId;
    /**
     * 宿主 userToken
     */
    private String hostUserToken;

    /**
     * 登录模式
     */
    private int loginMode = 6;
    private String offerId = "";
    /**
     * 支付 Token
     */
    private String payToken = "";
    /**
     * 宿主 user 类型
     */
    private int hostUserType;
    /**
     * 云 openId
     */
    private String cloudUserId = "";
    /**
     * 云 token
     */
    private String cloudUserToken = "";
    /**
     * 参数
     */
    private String data = "";
    /**
     * Value of others_extra from the decoded payload, or "none" when that key is missing or empty.
     * It stays empty if setExtraData received no payload.
     */
    private String cgExtra = "";
    /**
     * Starts as YybInfo.EMPTY and is replaced only when setExtraData handles a non-empty payload.
     */
    private YybInfo yybInfo = YybInfo.EMPTY;
    /**
     * 登录渠道
     */
    private int loginChannel;
    /**
     * 是否合法
     */
    private boolean valid;
    /**
     * 平台
     */
    private ePlatform platform = ePlatform.None;
    private String proxyCode = "";
    private String refreshToken = "";


    /**
     * Returns the shared, invalid EMPTY instance, not a new one.
     */
    public static CGInfo get() {
        return EMPTY;
    }

    /**
     * Null-safe check: both null and the EMPTY instance give false.
     */
    public static boolean isValid(CGInfo cgInfo) {
        return cgInfo != null && cgInfo.isValid();
    }

    public String getSource() {
        return source;
    }

    public String getHostAppid() {
        return hostAppid;
    }

    public String getHostUserId() {
        return hostUserId;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public String getOfferId() {
        return offerId;
    }

    public String getPayToken() {
        return payToken;
    }

    public String getCloudUserId() {
        return cloudUserId;
    }

    public String getCloudUserToken() {
        return cloudUserToken;
    }

    /**
     * Falls back to YybInfo.EMPTY if the field is null, so callers need no null check.
     */
    public YybInfo getYybInfo() {
        return yybInfo == null ? YybInfo.EMPTY : yybInfo;
    }

    public boolean isValid() {
        return valid;
    }

    public ePlatform getPlatform() {
        return platform;
    }

    public String getProxyCode() {
        return proxyCode;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    @Override
    public String toString() {
        return "CGInfo{" +
                "source='" + source + '\'' +
                ", hostAppid='" + hostAppid + '\'' +
                ", hostUserId='" + hostUserId + '\'' +
                ", hostUserToken='" + hostUserToken + '\'' +
                ", loginMode=" + loginMode +
                ", offerId='" + offerId + '\'' +
                ", payToken='" + payToken + '\'' +
                ", hostUserType=" + hostUserType +
                ", cloudUserId='" + cloudUserId + '\'' +
                ", cloudUserToken='" + cloudUserToken + '\'' +
                ", data='" + data + '\'' +
                ", cgExtra='" + cgExtra + '\'' +
                ", yybInfo=" + yybInfo +
                ", loginChannel=" + loginChannel +
                ", isValid=" + valid +
                ", platform=" + platform +
                ", proxyCode='" + proxyCode + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                '}';
    }

    /**
     * Fills a single CGInfo in place. Each setter writes straight into it and returns the builder
     * for chaining. build returns that same object, so any setter called after build changes the
     * instance already returned.
     */
    public static class Builder {
        private CGInfo cgInfo;

        public Builder() {
            this.cgInfo = new CGInfo();
        }

        /**
         * Channel 0 maps to QQ and 1 to WX. Any other value, for example 2, maps to
         * ePlatform.None.
         */
        private ePlatform platformOf(int channel) {
            switch (channel) {
                case 0:
                    return ePlatform.QQ;
                case 1:
                    return ePlatform.WX;
                default:
                    return ePlatform.None;
            }
        }

        /**
         * Never returns null. Empty input and malformed JSON both give an empty JSONObject, and
         * malformed JSON also logs a warning.
         */
        private JSONObject parseJson(String str) {
            if (TextUtils.isEmpty(str)) {
                return new JSONObject();
            }
            try {
                return new JSONObject(str);
            } catch (Exception e) {
                Logger2.warn("YSDK", e.getMessage());
                return new JSONObject();
            }
        }

        /**
         * For example, a payload with no others_extra key, or with an empty value for it, yields
         * "none".
         */
        private String extraOrDefault(JSONObject data) {
            String extra = data.optString("others_extra");
            return TextUtils.isEmpty(extra) ? "none" : extra;
        }

        public Builder setSource(String source) {
            cgInfo.source = source;
            return this;
        }

        public Builder setHostAppid(String hostAppid) {
            cgInfo.hostAppid = hostAppid;
            return this;
        }

        public Builder setHostUserId(String hostUserId) {
            cgInfo.hostUserId = hostUserId;
            return this;
        }

        public Builder setHostUserToken(String hostUserToken) {
            cgInfo.hostUserToken = hostUserToken;
            return this;
        }

        public Builder setHostUserType(int hostUserType) {
            cgInfo.hostUserType = hostUserType;
            return this;
        }

        public Builder setCloudUserId(String cloudUserId) {
            cgInfo.cloudUserId = cloudUserId;
            return this;
        }

        public Builder setCloudUserToken(String cloudUserToken) {
            cgInfo.cloudUserToken = cloudUserToken;
            return this;
        }

        public Builder setPayToken(String payToken) {
            cgInfo.payToken = payToken;
            return this;
        }

        /**
         * Setting the channel is the only way the platform changes, so the two fields always agree
         * once this setter has been called.
         */
        public Builder setLoginChannel(int loginChannel) {
            cgInfo.loginChannel = loginChannel;
            cgInfo.platform = platformOf(loginChannel);
            return this;
        }

        public Builder setOfferId(String offerId) {
            cgInfo.offerId = offerId;
            return this;
        }

        public Builder setProxyCode(String proxyCode) {
            cgInfo.proxyCode = proxyCode;
            return this;
        }

        public Builder setLoginMode(int loginMode) {
            cgInfo.loginMode = loginMode;
            return this;
        }

        /**
         * Empty or "none" input clears data and leaves cgExtra and yybInfo as they were. Otherwise
         * the payload is decoded first and the decoded text is stored in data. If that text is not
         * valid JSON, parseJson gives an empty object and cgExtra becomes "none".
         */
        public Builder setExtraData(String extraData) {
            if (TextUtils.isEmpty(extraData) || "none".equals(extraData)) {
                cgInfo.data = "";
                return this;
            }
            String decodeData = PayloadEncoder.decode(extraData);
            cgInfo.data = decodeData;
            JSONObject json = parseJson(decodeData);
            cgInfo.cgExtra = extraOrDefault(json);
            // YybInfo.parse receives the same parsed object, so an unparseable payload reaches it
            // as an empty JSONObject.
            cgInfo.yybInfo = YybInfo.parse(json);
            return this;
        }

        /**
         * This is the only place valid is set to true.
         */
        public CGInfo build() {
            cgInfo.valid = true;
            return cgInfo;
        }
    }
}
