/*
 * Contract for a statistics module. It offers a full report call with result, cost time, error
 * value, params, user info and a real-time flag, plus a shorter code-and-params form and a module
 * name. ErrorCode pairs named failures with fixed integer codes.
 */
package app.stat;

import java.util.Map;

public interface StatApi {
    public enum ErrorCode {
        PULL_CONFIG_RESPONSE_NULL(1001),  //获取云控配置的response为空
        MSGBOX_RESPONSE_NULL(1002),        //获取公告的response为空
        ICON_CONFIG_RESPONSE_NULL(1003);  //获取icon配置的response为空


        int code;

        ErrorCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

    }

    public boolean reportEvent(String eventName, boolean result, long costTime, long error, Map params, Map userInfo, boolean isRealTime);

    public boolean reportEvent(String eventCode, Map params, boolean isRealTime);

    public String getModuleName();

}
