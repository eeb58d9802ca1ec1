/*
 * Builds the request URL for the game assist menu and wraps every outcome in a GameMenuCallback
 * for one ResponseCallback. getRequestUrl appends the command, package name, token, icon version,
 * app ID and platform, then the common parameters. onResponse and onError both build a
 * GameMenuCallback, so the listener receives one type for success and failure.
 */
package menu.icon;

import app.util.SafeJSONObject;
import app.util.UrlUtils;
import app.belvenix.BelveNixManager;
import app.log.Logger2;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YsdkFramework;
import com.tencent.ysdk.shell.framework.request.BaseRequest;
import com.tencent.ysdk.shell.framework.request.ResponseCallback;

public class GameMenuRequest extends BaseRequest {
    private ePlatform platform;
    private String openId;
    private String accessToken;
    private ResponseCallback listener;

    public GameMenuRequest( ePlatform platform,  String openId,  String accessToken,
                          ResponseCallback listener) {
        // The path is passed to BaseRequest, and getFullUrl builds on it when the query is added.
        super("/icon/myapp_game_assist_menu");
        this.platform = platform;
        this.openId = openId;
        this.accessToken = accessToken;
        this.listener = listener;
    }

    @Override
    protected String getRequestUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append("cmd").append("=").append("get_game_menu");
        // Only pkg_name and access_token go through encodeSafe. icon_version, openappid and pf are
        // appended as they are.
        builder.append("&")
                .append("pkg_name").append("=").append(UrlUtils.encodeSafe(YsdkFramework.getInstance().getContext().getPackageName()));
        builder.append("&")
                .append("access_token").append("=").append(UrlUtils.encodeSafe(accessToken));
        builder.append("&")
                .append("icon_version").append("=").append(BelveNixManager.getInstance().getIconVersion());
        builder.append("&")
                .append("openappid").append("=").append(YsdkFramework.getInstance().getQqAppId());
        builder.append("&")
                .append("pf").append("=").append(platform.val());
        try {
            // The common parameters are appended directly, with no separator added here.
            String params = getCommonParams(platform, openId);
            builder.append(params);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("YSDK_DOCTOR", "获取URL通用参数异常");
            // Returns an empty string rather than a URL that lacks the common parameters.
            return "";
        }

        return getFullUrl() + "?" + builder.toString();
    }

    @Override
    protected void onResponse(int errorCode,  SafeJSONObject json) {
        // setResponse hands the JSON to GameMenuCallback, whose handleResponse parses the menu
        // when resultCode is 0.
        GameMenuCallback response = new GameMenuCallback();
        response.setResponse(errorCode, json);
        if (listener != null) {
            // With a null listener the callback is built and then dropped.
            listener.onResponse(response);
        }
    }

    @Override
    protected void onError(int errorCode,  String errorInfo) {
        GameMenuCallback response = new GameMenuCallback();
        // An error produces a GameMenuCallback whose menuItems list stays empty.
        response.setError(errorCode, errorInfo);
        if (listener != null) {
            listener.onResponse(response);
        }
    }

}
