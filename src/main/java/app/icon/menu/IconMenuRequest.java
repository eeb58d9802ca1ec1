/*
 * Builds the query for a menu fetch against the fixed path given to the base request, and hands
 * the outcome to one callback. The constructor stores the platform, openId, token, menu tag and
 * listener, and getRequestUrl reads them to assemble the query. Both onResponse and onError wrap
 * the result in an IconMenuResponse, so the listener sees success and failure through the same
 * onResponse call.
 */
package app.icon.menu;

import app.icon.IconManager;
import app.log.Logger2;
import app.util.SafeJSONObject;
import app.util.UrlUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YsdkFramework;
import com.tencent.ysdk.shell.framework.request.BaseRequest;
import com.tencent.ysdk.shell.framework.request.ResponseCallback;

public class IconMenuRequest extends BaseRequest {

    private String openId;
    private String accessToken;
    private String menuTag;
    private ePlatform platform;
    private ResponseCallback listener;
    public IconMenuRequest(ePlatform platform, String openId, String access_token, String menuTag, ResponseCallback listener) {
        super("/icon/myapp_game_assist_menu");
        this.platform = platform;
        this.openId = openId;
        this.accessToken = access_token;
        this.menuTag = menuTag;
        this.listener = listener;
    }

    @Override
    protected String getRequestUrl() {
        StringBuilder urlParams = new StringBuilder();

        urlParams.append("cmd").append("=").append("get_menu");
        urlParams.append("&").append("pkg_name").append("=")
                .append(UrlUtils.encodeSafe(YsdkFramework.getInstance().getContext().getPackageName()));
        urlParams.append("&").append("access_token").append("=")
                .append(UrlUtils.encodeSafe(accessToken));
        urlParams.append("&").append("icon_version").append("=")
                .append(IconManager.getInstance().getVersion());
        urlParams.append("&").append("menu_tag").append("=")
                .append(UrlUtils.encodeSafe(menuTag));
        urlParams.append("&").append("openappid").append("=")
                .append(YsdkFramework.getInstance().getQqAppId());
        urlParams.append("&").append("pf").append("=")
                .append(platform.val());

        // The log is written before the common parameters are appended, so it shows only the
        // fields above. The regex replaces the token value, up to the next '&', with asterisks.
        Logger2.logInfo(urlParams.toString().replaceAll("access_token=[^&]*", "access_token=***"));

        try {
            urlParams.append(getCommonParams(platform, openId));
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logError("YSDK_DOCTOR", "获取URL通用参数异常");
            // The caller gets an empty string instead of a partial URL when the common parameters
            // cannot be built.
            return "";
        }

        String result = getFullUrl() + "?" + urlParams.toString();
        return result;
    }

    @Override
    protected void onResponse(int statusCode, SafeJSONObject response) {
        IconMenuResponse iconMenuResponse = new IconMenuResponse();
        iconMenuResponse.setResponse(statusCode, response);
        // Without a listener the wrapped response is simply dropped, and the same holds in
        // onError.
        if (listener != null) {
            listener.onResponse(iconMenuResponse);
        }
    }

    @Override
    protected void onError(int statusCode, String errorMsg) {
        IconMenuResponse iconMenuResponse = new IconMenuResponse();
        iconMenuResponse.setError(statusCode, errorMsg);
        if (listener != null) {
            listener.onResponse(iconMenuResponse);
        }
    }

}
