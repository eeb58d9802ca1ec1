/*
 * Turns a message-box reply into message items and one pay item. handleResponse keeps the raw JSON
 * text and lets the base class read the common fields. When resultCode is 0 it runs parseResponse,
 * which fills msgItems from the "data" array and sets payItem and payEnabled from "pay_data". Both
 * parsers build items through toMsgItem. parseResponse ignores their boolean results, so a failure
 * in one parser does not stop the other.
 */
package app.msgpush;

import app.log.Logger2;
import app.util.SafeJSONObject;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.request.BaseResponse;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgBoxResponse extends BaseResponse {
    /**
     * Keyed by message id, so a later array entry with the same id replaces an earlier one, and
     * entries without "message_id" all fall onto a single shared key.
     */
    public HashMap msgItems = new HashMap();
    /**
     * Changes only when pay_data parses; it is then true only for the string "1", so a missing
     * "pay_enable" turns it false.
     */
    public boolean payEnabled = true;
    public MsgItem payItem = null;
    /**
     * Raw text of the handled reply, read through getJson for event reporting; it stays "" until
     * handleResponse runs.
     */
    private String json = "";

    private void parseResponse(SafeJSONObject jsonObject) {
        parseMsgItems(jsonObject);
        parsePayItem(jsonObject);
    }

    private boolean parseMsgItems(SafeJSONObject jsonObject) {
        if (!jsonObject.has("data")) {
            Logger2.warn("YSDK MSGBOX", jsonObject.toString());
            return false;
        }
        try {
            // The value's string form is parsed again, so anything that does not read as JSON
            // array text throws here and the method returns false before any item is added.
            JSONArray msgDataArray = new JSONArray(jsonObject.optString("data"));
            int size = msgDataArray.length();
            for (int i = 0; i < size; i++) {
                // Elements that are not objects come back as null and are skipped, so a mixed
                // array still yields its object entries.
                JSONObject item = msgDataArray.optJSONObject(i);
                if (item != null) {
                    MsgItem msgItem = toMsgItem(item);
                    msgItems.put(msgItem.getMessageId(), msgItem);
                }
            }
        } catch (Exception e) {
            Logger2.warn("YSDK MSGBOX", "parseJsonArray false");
            return false;
        }
        return true;
    }

    private boolean parsePayItem(SafeJSONObject jsonObject) {
        // A missing "pay_data" leaves payEnabled true and payItem null.
        if (jsonObject.opt("pay_data") == null) {
            Logger2.warn("YSDK MSGBOX", jsonObject.toString());
            return false;
        }
        try {
            // Like "data", the value is parsed again from its string form; unparseable text lands
            // in the catch with payEnabled and payItem unchanged.
            JSONObject payData = new JSONObject(jsonObject.optString("pay_data", ""));
            payEnabled = payData.optString("pay_enable", "0").equals("1");
            payItem = toMsgItem(payData);
        } catch (Exception e) {
            Logger2.warn("YSDK MSGBOX", jsonObject.toString() + "Error:" + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Copies each field with a default: strings fall back to "", and optInt/optLong give 0 when a
     * key is missing or not numeric. For example, {"message_type":"2"} still yields type 2,
     * because org.json converts numeric strings.
     */
    private MsgItem toMsgItem(JSONObject json) {

        MsgItem msgItem = new MsgItem();
        msgItem.setBgPicUrl(json.optString("bg_pic_url", ""));
        msgItem.setH5Url(json.optString("h5_url", ""));
        msgItem.setMessageId(json.optString("message_id", ""));
        msgItem.setMessageType(json.optInt("message_type"));
        msgItem.setPushButtonText(json.optString("push_button_text", ""));
        msgItem.setPushButtonUrl(json.optString("push_button_url", ""));
        msgItem.setShowDelaySec(json.optInt("show_delay_sec"));
        msgItem.setShowAfterSec(json.optLong("show_after_sec"));
        msgItem.setShowFrequency(json.optInt("show_frequency"));
        msgItem.setEndTime(json.optLong("end_time"));
        msgItem.setShowType(json.optInt("show_type"));
        msgItem.setText(json.optString("text", ""));
        msgItem.setTitle(json.optString("title", ""));
        msgItem.setBussinessId(json.optString("bussiness_id", ""));
        msgItem.setDuration(json.optLong("duration_time"));

        boolean hasJsonAction = json.has("action_after_close");
        if (!hasJsonAction) {
            return msgItem;
        }

        JSONObject afterCloseObj = json.optJSONObject("action_after_close");
        // A present "action_after_close" that is not an object, such as a plain string, is treated
        // as absent and no MsgAction is attached.
        if (afterCloseObj == null) {
            return msgItem;
        }

        // Only the keys that are present are copied, so a missing "type" or "text" keeps whatever
        // MsgAction starts with.
        MsgItem.MsgAction msgAction = new MsgItem.MsgAction();
        if (afterCloseObj.has("type")) {
            msgAction.setActionType(afterCloseObj.optInt("type"));
        }

        if (afterCloseObj.has("text")) {
            msgAction.setText(afterCloseObj.optString("text"));
        }

        msgItem.setMsgAction(msgAction);
        return msgItem;
    }

    @Override
    public void handleResponse(SafeJSONObject jsonObject) {
        json = jsonObject.toString();
        super.parseCommonFields(jsonObject);
        // Parsing runs only after super.parseCommonFields has run and resultCode is 0. Otherwise the items stay empty and
        // payEnabled stays true.
        if (this.resultCode == 0) {
            parseResponse(jsonObject);
        } else {
            Logger2.warn("YSDK MSGBOX", jsonObject.toString());
        }
    }

    public String getJson() {
        return json;
    }
}
