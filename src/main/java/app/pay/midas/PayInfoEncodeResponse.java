/*
 * Parses the encode reply into a numeric code and a verify message, where the message is kept as
 * the JSON text of the data object's payInfoVertifyMsg entry.
 */
package app.pay.midas;

import app.log.Logger2;
import app.util.SafeJSONObject;

import com.tencent.ysdk.shell.framework.request.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class PayInfoEncodeResponse extends BaseResponse {

    public String payInfoVerifyMsg;
    public int code;

    public PayInfoEncodeResponse() {
        // no ops
    }

    @Override
    public void handleResponse(SafeJSONObject rspJson) {
        Logger2.log("sandbox_pay", "parseJson: " + rspJson.toString());
        try {
            this.code = rspJson.getInt("code");
            JSONObject data = rspJson.getJSONObject("data");
            this.payInfoVerifyMsg = data.getJSONObject("payInfoVertifyMsg").toString();
        } catch (JSONException e) {
            Logger2.log("sandbox_pay", e);
        }
    }

    public boolean hasError() {
        // Reports an error for a non-zero code or a missing message. A parse failure leaves code
        // at 0, so the null message is what marks that case.
        return code != 0 || payInfoVerifyMsg == null;
    }
}
