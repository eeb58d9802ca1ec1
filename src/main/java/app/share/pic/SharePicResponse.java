/*
 * Parses the share-image reply: the base class reads the common fields, then the image URL is
 * taken from data.imgUrl only when resultCode is 0. Any other result, or a body without data, is
 * written to the warning log instead.
 */
package app.share.pic;

import app.log.Logger2;
import app.util.SafeJSONObject;

import com.tencent.ysdk.shell.framework.request.BaseResponse;

public class SharePicResponse extends BaseResponse {
    /**
     * Stays "" when the call failed or the reply has no data object or no imgUrl.
     */
    public String imageUrl = "";

    private void parseData(SafeJSONObject json) {
        // If reading data throws, the stack trace is printed and imageUrl keeps its earlier value.
        try {
            if (json.has("data")) {
                SafeJSONObject data = new SafeJSONObject(json.getJSONObject("data"));
                if (data.has("imgUrl")) {
                    this.imageUrl = data.getString("imgUrl");
                }
                return;
            }

            Logger2.warn("YSDK ICON", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleResponse(SafeJSONObject json) {
        super.parseCommonFields(json);
        // Data is read only when resultCode is 0. Otherwise the whole body is logged.
        if (this.resultCode == 0) {
            this.parseData(json);
        } else {
            Logger2.warn("YSDK ICON", json.toString());
        }
    }
}
