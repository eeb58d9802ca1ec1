package zennorio.login.request;

import app.sdk.core.impl.base.log.Logger2;
import app.util.SafeJSONObject;

import com.tencent.ysdk.shell.framework.request.g;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自由登陆返回类 <p>
 *
 */
public class FreeLoginResponse extends g {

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
    public void b(SafeJSONObject json) {
        Logger2.info("YSDK_FREE_LOGIN", "parseJson:" + (json != null ? json.toString() : ""));

        if (json != null) {
            try {
                // code and errmsg come before data, so a reply without data still sets them.
                a_4 = json.getInt("code");
                c = json.optString("errmsg");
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
        return "ZennoRioFreeloginResponse{" +
                "dataRet=" + dataRet +
                ", dataErrMsg='" + dataErrMsg + '\'' +
                ", mDataJson=" + dataJson +
                ", ret=" + a_4 +
                ", flag=" + b_3 +
                ", msg='" + c + '\'' +
                '}';
    }
}
