/*
 * Carries a login result as a remote event whose type is the fixed EVENT_TYPE and whose data is a
 * JSON string built by the nested Builder. Callers chain the setters and call build(); the private
 * constructor leaves the Builder as the only way to obtain an instance. The data stays a string,
 * so AbstractRemoteEvent.serialize embeds it as a quoted string value rather than a nested object.
 */
package app.login.event;

import app.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程登录结果
 */
public class YSDKLoginResultRemoteEvent extends AbstractRemoteEvent {

    public final static String EVENT_TYPE="YSDK_LOGIN_RESULT_EVENT";

    private String payload;

    @Override
    public String getEventType() {
        return EVENT_TYPE;
    }

    @Override
    public String getEventData() {
        return payload;
    }

    private YSDKLoginResultRemoteEvent(){}

    public static class Builder {
        private String gameOpenId;
        private boolean loginSucc;
        private int errCode;
        private String errMsg;
        private String loginChannel;

        /**
         * Fields never set keep their Java defaults: loginSucc false, errCode 0, and null strings,
         * which org.json drops from the object, so an unset errMsg yields no "errMsg" key.
         */
        private String toJsonString() throws JSONException {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("gameOpenId", gameOpenId);
            jsonObj.put("isLoginSucc", loginSucc);
            jsonObj.put("errCode", errCode);
            jsonObj.put("errMsg", errMsg);
            jsonObj.put("loginChannel", loginChannel);
            String originJsonStr = jsonObj.toString();
            return originJsonStr;
        }

        public Builder setGameOpenId(String gameOpenId) {
            this.gameOpenId = gameOpenId;
            return this;
        }

        public Builder setLoginSucc(boolean loginSucc) {
            this.loginSucc = loginSucc;
            return this;
        }

        public Builder setErrCode(int errCode) {
            this.errCode = errCode;
            return this;
        }

        public Builder setErrMsg(String errMsg) {
            this.errMsg = errMsg;
            return this;
        }

        public Builder setLoginChannel(String loginChannel) {
            this.loginChannel = loginChannel;
            return this;
        }

        public YSDKLoginResultRemoteEvent build() {
            YSDKLoginResultRemoteEvent event = new YSDKLoginResultRemoteEvent();
            try {
                // On JSONException the payload becomes "none", the same marker serialize uses.
                event.payload = toJsonString();
            } catch (JSONException e) {
                Logger2.error("YSDK.YSDKLoginResultRemoteEvent", e.getMessage());
                event.payload = "none";
            }
            return event;
        }

    }

}
