/*
 * Parses the login-check reply. It reads code and errmsg from the top level, then ret, errmsg, pf
 * and pfKey from its data object, which it keeps in dataJson.
 */
package zennorio.login.request;

import app.log.Logger2;
import app.util.SafeJSONObject;

import com.tencent.ysdk.shell.framework.request.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自由登陆返回类 <p>
 *
 */
public class FreeLoginResponse extends BaseResponse {

    public int dataRet;

    public String dataErrMsg;

    public String pf;

    public String pfKey;

    public JSONObject dataJson;

    /**
     * 解析返回信息
     *
     * @param json json格式数据
     */
    @Override
    public void handleResponse(SafeJSONObject json) {
        Logger2.info("YSDK_FREE_LOGIN", "parseJson:" + (json != null ? json.toString() : ""));

        if (json != null) {
            try {
                // getInt, getJSONObject and getString throw on a missing key, so parsing stops at
                // the first absent one. The fields after it keep their defaults of 0 or null, and
                // the error is only printed.
                resultCode = json.getInt("code");
                errorMessage = json.optString("errmsg");
                dataJson = json.getJSONObject("data");
                dataRet = dataJson.getInt("ret");
                dataErrMsg = dataJson.getString("errmsg");
                pf = dataJson.getString("pf");
                pfKey = dataJson.getString("pfKey");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 生成数据
     *
     * @return {@link String}  返回数据
     */
    @Override
    public String toString() {
        // In this text, ret and flag show resultCode and errorCode.
        return "ZennoRioFreeloginResponse{" +
                "dataRet=" + dataRet +
                ", dataErrMsg='" + dataErrMsg + '\'' +
                ", mDataJson=" + dataJson +
                ", ret=" + resultCode +
                ", flag=" + errorCode +
                ", msg='" + errorMessage + '\'' +
                '}';
    }
}
