/*
 * Serializes a remote event: the subclass's type and data strings go into a JSON object under
 * "eventType" and "data", and that text is passed through PayloadEncoder.encode. Any exception on
 * the way is logged and turned into "none".
 */
package app.login.event;

import app.codec.PayloadEncoder;
import app.log.Logger2;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程事件基类
 */
public abstract class AbstractRemoteEvent implements RemoteEvent{

    /**
     * 序列化，失败时返回 "none"
     */
    public final String serialize() {
        try {
            return buildEventJson();
        } catch (Exception e) {
            Logger2.error("YSDK.AbstractRemoteEvent", e.getMessage());
            return "none";
        }
    }

    private String buildEventJson() throws JSONException {
        String evType = getEventType();
        String evData = getEventData();
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("eventType", evType);
        // A null data string leaves the "data" key out, as org.json's put drops null values.
        jsonObj.put("data", evData);
        String jsonStr = jsonObj.toString();
        return TextUtils.isEmpty(jsonStr) ? "" :
                PayloadEncoder.encode(jsonStr);
    }

}
