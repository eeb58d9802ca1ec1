/*
 * Sends a caller-supplied pay info string to the encode endpoint. The string is wrapped in Base64
 * and sent with the device, user and app identifiers, a millisecond timestamp and an MD5 over all
 * of these. The reply or error becomes a PayInfoEncodeResponse delivered to the callback. The body
 * is built once in the constructor, and a JSON failure leaves it partly filled rather than
 * aborting the request.
 */
package app.pay.midas;

import android.util.Base64;

import ysdk.internal.impl.core.lib.codec.CodecUtils;
import app.device.info.DeviceInfo;
import app.log.Logger2;
import app.user.UserManager;
import app.util.SafeJSONObject;
import app.util.StringUtils;
import zennorio.login.request.ApiNames;

import com.tencent.ysdk.shell.framework.YsdkFramework;
import com.tencent.ysdk.shell.framework.request.BaseRequest;
import com.tencent.ysdk.shell.framework.request.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class PayInfoEncodeRequest extends BaseRequest {

    // 回调
    private ResponseCallback callback;

    // 请求URI
    @Override
    protected String getRequestUrl() {
        return ApiNames.getApiPath("PayInfoEncode");
    }

    @Override
    protected void onResponse(int cmd, SafeJSONObject rspJson) {
        PayInfoEncodeResponse response = new PayInfoEncodeResponse();
        response.handleResponse(rspJson);
        if (callback != null) {
            callback.onResponse(response);
        }
    }

    @Override
    protected void onError(int cmd, String errMsg) {
        PayInfoEncodeResponse response = new PayInfoEncodeResponse();
        response.setError(cmd, errMsg);
        if (callback != null) {
            callback.onResponse(response);
        }
    }

    /**
     * payInfo must be non-null, because getBytes() is called on it.
     */
    public PayInfoEncodeRequest(String payInfo, ResponseCallback callback) {
        super("PayInfoEncode");
        JSONObject payInfoEncodeJson = new JSONObject();
        String imei = DeviceInfo.getQimei16();
        String openid = UserManager.getInstance().getLoginRecord().open_id;
        String appid = YsdkFramework.getInstance().getQqAppId();
        // One value feeds both the timestamp field and the checksum, so the two always agree.
        long timestamp = System.currentTimeMillis();

        try {
            payInfoEncodeJson.put("imei", imei);
            payInfoEncodeJson.put("openid", openid);
            payInfoEncodeJson.put("appid", appid);
            payInfoEncodeJson.put("timestamp", timestamp);
            // Base64.DEFAULT wraps lines every 76 characters and adds a trailing newline. The
            // checksum below hashes this exact string, newlines included.
            String payInfoBase64 = Base64.encodeToString(payInfo.getBytes(), Base64.DEFAULT);
            payInfoEncodeJson.put("payInfo", payInfoBase64);
            // The fields are joined in the order imei, openid, appid, payInfo, timestamp, with no
            // separators. The timestamp is appended as decimal text, so a timestamp of 1000 adds
            // the characters "1000" at the end.
            payInfoEncodeJson.put("md5", CodecUtils.md5(imei + openid + appid + payInfoBase64 + timestamp));
            Logger2.log("sandbox_pay", "PayInfoEncodeRequest: " + payInfoEncodeJson.toString());
        } catch (JSONException e) {
            Logger2.logError("sandbox_pay", "encode request is failed, " + e.getMessage());
            Logger2.log("sandbox_pay", e);
            Logger2.logError("sandbox_pay", "encode request is failed, " + e.getMessage());
            Logger2.log("sandbox_pay", e);
        }

        // If a put threw, the body holds only the fields added before it.
        this.requestBody = StringUtils.toBytes(payInfoEncodeJson.toString());

        this.callback = callback;
    }

}
