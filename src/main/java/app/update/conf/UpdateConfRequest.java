package app.update.conf;

import app.log.Logger2;
import app.util.SafeJSONObject;
import app.util.UrlUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.request.BaseRequest;
import com.tencent.ysdk.shell.framework.request.ResponseCallback;

/**
 * Sends "/conf/update_conf" with the settings request as query parameters. Success and error
 * both reach the callback as an UpdateConfResponse.
 */
public class UpdateConfRequest extends BaseRequest {

    private SettingsRequest request;

    private ResponseCallback<UpdateConfResponse> callback;

    public UpdateConfRequest(SettingsRequest request, ResponseCallback<UpdateConfResponse> callback) {
        super("/conf/update_conf");
        this.request = request;
        this.callback = callback;
    }

    @Override
    protected String getRequestUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append("?").append("scene").append("=").append(request.scene);
        sb.append("&").append("qq_appid").append("=").append(UrlUtils.encodeSafe(request.qqAppId));
        // 启动时拉取
        if (request.scene == 0) {
            sb.append("&").append("so_md5").append("=").append(UrlUtils.encodeSafe(request.soMd5));
            sb.append("&").append("server_host").append("=").append(UrlUtils.encodeSafe(request.serverHost));
            sb.append("&").append("device_model").append("=").append(UrlUtils.encodeSafe(request.deviceModel));
            sb.append("&").append("sdk_type").append("=").append(UrlUtils.encodeSafe(request.sdkType));
            sb.append("&").append("os_version").append("=").append(UrlUtils.encodeSafe(request.osVersion));
            sb.append("&").append("ysdk_version").append("=").append(UrlUtils.encodeSafe(request.ysdkVersion));
            sb.append("&").append("config_value").append("=").append(UrlUtils.encodeSafe(request.configValue));
            sb.append("&").append("switch_state").append("=").append(request.switchState);
            sb.append("&").append("network_type").append("=").append(UrlUtils.encodeSafe(request.networkType));
        } else {
            sb.append("&").append("reg_channel").append("=").append(UrlUtils.encodeSafe(request.regChannel));
        }

        String common;
        // If the common parameters can't be built, an empty URL is returned.
        try {
            common = getCommonParams(ePlatform.getEnum(request.platform), request.openId);
        } catch (Exception e) {
            Logger2.error("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }
        return getFullUrl() + sb.append(common).toString();
    }

    @Override
    protected void onResponse(int ret, SafeJSONObject json) {
        UpdateConfResponse response = new UpdateConfResponse();
        response.setResponse(ret, json);
        if (callback != null) {
            callback.onResponse(response);
        }
    }

    @Override
    protected void onError(int errorCode, String errorMessage) {
        UpdateConfResponse response = new UpdateConfResponse();
        response.setError(errorCode, errorMessage);
        if (callback != null) {
            callback.onResponse(response);
        }
    }
}
