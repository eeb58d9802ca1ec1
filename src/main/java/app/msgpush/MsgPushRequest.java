/*
 * Builds the message-push call and turns its outcome into a MsgBoxResponse. The constructor fixes
 * the scene name, platform, identity, message list and visitor flag. getRequestUrl adds values
 * read from UserManager and YsdkFramework at the moment it runs, so those can differ from the
 * state at construction. The pay error code is the only field set after construction, so
 * setPayErrcode has to come before the dispatcher builds the URL.
 */
package app.msgpush;

import app.zenvario.ZenvaRioManager;
import app.log.Logger2;
import app.user.UserManager;
import app.util.SafeJSONObject;
import app.util.UrlUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YsdkFramework;
import com.tencent.ysdk.shell.framework.request.BaseRequest;
import com.tencent.ysdk.shell.framework.request.ResponseCallback;

/**
 * Request to "/msg/msg_push". All parameters go into the query string built by getRequestUrl().
 * Both the success path and the failure path hand a MsgBoxResponse to the callback when one is
 * set.
 */
public class MsgPushRequest extends BaseRequest {
    /**
     * May be null; both result paths then drop the response.
     */
    private ResponseCallback responseCallback;
    private String msgList;

    private String openId;

    private String accessToken;
    private ePlatform eplatform;
    /**
     * Holds the enum constant's name, so the query carries "login", "afterpay" or "afterpayFailed"
     * exactly as spelled.
     */
    private String scene;
    /**
     * Read once in the constructor; a later change in ZenvaRioManager is not seen by this request.
     */
    private boolean isVisitor;
    private String payErrCode;

    public enum PushScene {
        login,
        afterpay,
        afterpayFailed,
    }


    public MsgPushRequest(PushScene msgScene, ePlatform platform, String openId, String accessToken, String msgList, ResponseCallback callback) {
        super("/msg/msg_push");
        this.msgList = msgList;
        this.eplatform = platform;
        this.openId = openId;
        this.accessToken = accessToken;
        this.responseCallback = callback;
        this.scene = msgScene.name();
        isVisitor = ZenvaRioManager.getInstance().isTimeLimited();
    }

    @Override
    protected String getRequestUrl() {
        //token
        StringBuilder params = new StringBuilder();
        params.append("access_token").append("=").append(UrlUtils.encodeSafe(this.accessToken));
        //msglist
        params.append("&").append("msg_list").append("=").append(UrlUtils.encodeSafe(this.msgList));
        // openappid and is_new_user are appended without encodeSafe; every other value goes
        // through it.
        params.append("&").append("openappid").append("=").append(YsdkFramework.getInstance().getQqAppId());
        params.append("&").append("regChannel").append("=").append(UrlUtils.encodeSafe(UserManager.getInstance().getRegisterChannelId()));
        params.append("&").append("channel").append("=").append(UrlUtils.encodeSafe(YsdkFramework.getInstance().getChannelId()));
        params.append("&").append("offerid").append("=").append(UrlUtils.encodeSafe(YsdkFramework.getInstance().getOfferId()));
        params.append("&").append("scene").append("=").append(UrlUtils.encodeSafe(scene));
        params.append("&").append("is_visitor").append("=").append(UrlUtils.encodeSafe(isVisitor ? "1" : "0"));
        // setPayErrcode must be called before getRequestUrl() runs, or payErrCode is still null when encoded.
        params.append("&").append("pay_errcode").append("=").append(UrlUtils.encodeSafe(payErrCode));

        // Read when the URL is built and sent as a decimal integer.
        int userType = UserManager.getInstance().getLoginRecord().getUserType();
        params.append("&").append("is_new_user").append("=").append(userType);
        // the access token is left out of the log
        Logger2.debug(params.substring(params.indexOf("&")));

        //拼接通用参数
        try {
            params.append(getCommonParams(eplatform, openId));
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("YSDK_DOCTOR", "获取URL通用参数异常");
            // An empty string is returned in place of a URL when the common parameters cannot be
            // built.
            return "";
        }
        return getFullUrl() + "?" + params.toString();
    }

    @Override
    protected void onResponse(int i, SafeJSONObject jsonObject) {
        Logger2.debug("MSG_PUSH", jsonObject.toString());
        MsgBoxResponse msgBoxResponse = new MsgBoxResponse();
        msgBoxResponse.setResponse(i, jsonObject);
        if (responseCallback != null) {
            responseCallback.onResponse(msgBoxResponse);
        }
    }

    @Override
    protected void onError(int i, String s) {
        MsgBoxResponse msgBoxResponse = new MsgBoxResponse();
        // The error path hands over the same MsgBoxResponse type as success, so callers tell the
        // two apart by its fields, as AfterPayReceiver does with resultCode.
        msgBoxResponse.setError(i, s);
        if (responseCallback != null) {
            responseCallback.onResponse(msgBoxResponse);
        }
    }

    /**
     * Stored as given and encoded only when getRequestUrl runs.
     */
    public void setPayErrcode(String errcode) {
        payErrCode = errcode;
    }
}
