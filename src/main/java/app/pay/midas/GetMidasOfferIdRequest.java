/*
 * Builds the JSON body for the offer ID endpoint from device, app and login data, and turns the
 * server's reply or error into a GetMidasOfferIdResponse for the callback. The body is serialized
 * once, in the constructor, so it reflects the login state at construction time. Both the response
 * path and the error path create a fresh response object, so the callback always receives the same
 * type.
 */
package app.pay.midas;

import app.device.info.DeviceInfo;
import app.log.Logger2;
import app.login.freelogin.FreeLoginUserManager;
import app.user.UserManager;
import app.util.SafeJSONObject;
import app.util.StringUtils;
import zennorio.login.request.ApiNames;
import guest.login.GuestLoginManager;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YsdkFramework;
import com.tencent.ysdk.shell.framework.request.BaseRequest;
import com.tencent.ysdk.shell.framework.request.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMidasOfferIdRequest extends BaseRequest {

    /**
     * Optional. When it is null, onResponse and onError still build a response but deliver it to
     * no one.
     */
    private ResponseCallback callback;

    // 请求URI
    @Override
    protected String getRequestUrl() {
        return ApiNames.getApiPath("GetMidasOfferid");
    }

    @Override
    protected void onResponse(int cmd, SafeJSONObject rspJson) {
        // Parsing happens before the null check, so the reply is parsed even when no listener is
        // set.
        GetMidasOfferIdResponse response = new GetMidasOfferIdResponse();
        response.handleResponse(rspJson);
        if (callback != null) {
            callback.onResponse(response);
        }
    }

    @Override
    protected void onError(int cmd, String errMsg) {
        GetMidasOfferIdResponse response = new GetMidasOfferIdResponse();
        // Only the command code and message are stored, so offerId and midasKey stay null on this
        // path.
        response.setError(cmd, errMsg);
        if (callback != null) {
            callback.onResponse(response);
        }
    }

    public GetMidasOfferIdRequest(ResponseCallback callback) {
        super("GetMidasOfferIdRequest");
        this.callback = callback;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qimei", DeviceInfo.getQimei16());
            jsonObject.put("appid", YsdkFramework.getInstance().getQqAppId());
            // The login record is dereferenced directly, so a login must exist before this request
            // is constructed.
            jsonObject.put("openid", UserManager.getInstance().getLoginRecord().open_id);
            // openkey 取决于登录平台
            if (UserManager.getInstance().getLoginPlatform() == ePlatform.Guest) {
                // Guest logins send the pay token, and QQ logins send the free-login access token.
                // Any other platform leaves openkey out of the body entirely.
                jsonObject.put("openkey", GuestLoginManager.getInstance().getLoginRet().getPayToken());
            } else if (UserManager.getInstance().getLoginPlatform() == ePlatform.QQ) {
                jsonObject.put("openkey", FreeLoginUserManager.getInstance().getCgAccessToken());
            }
        } catch (JSONException e) {
            // A failed put is only logged. The body still holds every field added before the
            // failure.
            Logger2.log("sandbox_pay", e);
        }

        // the body holds the openkey token, so it is not logged
        Logger2.log("sandbox_pay", "GetMidasOfferIdRequest created");
        // The body is fixed here, so later login changes do not affect this request.
        this.requestBody = StringUtils.toBytes(jsonObject.toString());
    }
}
