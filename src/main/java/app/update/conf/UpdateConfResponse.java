package app.update.conf;

import app.util.SafeJSONObject;

import com.tencent.ysdk.shell.framework.request.BaseResponse;

/**
 * 云端配置回包：sdkConf 为开关配置文本；eventCode、eventMessage 为上报 YSDK_CLOUD 的结果码与信息
 */
public class UpdateConfResponse extends BaseResponse {
    public String sdkConf = "";
    public int eventCode;
    public String eventMessage = "";

    @Override
    public void handleResponse(SafeJSONObject json) {
        super.parseCommonFields(json);
        sdkConf = json.optString("sdkConf");
        eventCode = resultCode;
        eventMessage = errorMessage;
    }

    @Override
    public void setError(int code, String message) {
        super.setError(code, message);
        eventCode = code;
        eventMessage = message;
    }

    @Override
    public String toString() {
        return super.toString() + "&sdkConf=" + sdkConf;
    }
}
