package app.zenvario.response;

import app.zenvario.ZenvaRioManager;
import app.util.SafeJSONObject;

import com.tencent.ysdk.module.antiaddiction.model.CertificationRect;
import com.tencent.ysdk.shell.framework.request.BaseResponse;

import org.json.JSONObject;

public class CertificationResponse extends BaseResponse {
    private CertificationRect certification;

    /**
     * If parse never set a result, this returns code -1 with errorMessage. The value is created once
     * and cached.
     */
    public CertificationRect getCertification() {
        if (certification == null) {
            certification = new CertificationRect(-1, errorMessage);
        }
        return certification;
    }

    @Override
    public void handleResponse(SafeJSONObject json) {
        ZenvaRioManager.getInstance().logResponse("\u8fd4\u56de\u6570\u636e: " + json.toString());
        super.parseCommonFields(json);
        // For resultCode 1 or any non-zero errorCode, the result carries errorCode and errorMessage, and
        // certInfo is never read.
        if (resultCode == 1 || errorCode != 0) {
            certification = new CertificationRect(errorCode, errorMessage);
            return;
        }

        if (json.has("traceId")) {
            json.optString("traceId");
        }

        JSONObject jsCert = json.optJSONObject("certInfo");
        if (jsCert == null) {
            // A missing certInfo object is reported as code 6001.
            certification = new CertificationRect(6001, "certification no found");
            return;
        }

        // optInt yields 0 for missing keys.
        int isRealName = jsCert.optInt("isRealName");
        int adultType = jsCert.optInt("adultType");

        certification = new CertificationRect(isRealName, adultType);
    }
}
