/*
 * Fetches message-box items from the server after login and delivers them, together with items
 * parsed from JSON strings passed in directly, to one MsgBoxListener. A successful login of type 0
 * or 1 with a new open_id posts message 1, delayed 3000 ms, to the handler on framework looper 1.
 * That handler calls requestMessages, which sends the server the IDs of stored, unexpired items
 * whose show count is used up. A successful response stores the returned items and posts message 2
 * to the handler on looper 0, where dispatchMessages decrements show counts, notifies the listener
 * and saves the map under the current open_id. parseMsgBoxData instead fills a one-item slot and
 * posts message 3, so that item also reaches the listener from looper 0.
 */
package app.msgbox;

import app.log.Logger2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.msgpush.MsgBoxResponse;
import app.msgpush.MsgPushRequest;
import app.pay.AfterPayReceiver;
import app.pay.PayManager;
import app.stat.EventReport;
import app.stat.ReportType;
import app.stat.StatApi;
import app.user.LoginListener;
import app.user.UserManager;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YsdkFramework;
import com.tencent.ysdk.shell.framework.request.ResponseCallback;
import com.tencent.ysdk.shell.framework.request.RequestDispatcher;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgBoxCore {
    /**
     * Server path: login notifications, the request, and per-account storage of item state.
     */
    private MsgBoxLoader loader;
    /**
     * Single-slot holder for items that come from parseMsgBoxData rather than from the server.
     */
    private PendingMsgBox pending;
    public MsgBoxListener listener;
    /**
     * Receives messages 2 and 3, so both delivery paths call the listener from the same looper.
     */
    private Handler mainHandler = null;
    /**
     * Receives message 1, so the server request runs on looper 1.
     */
    private Handler workerHandler = null;

    MsgBoxCore(MsgBoxListener msgListener) {
        this.listener = msgListener;
        mainHandler = new MainHandler(YsdkFramework.getInstance().getLooper(0));
        workerHandler = new WorkerHandler(YsdkFramework.getInstance().getLooper(1));
        loader = new MsgBoxLoader();
        pending = new PendingMsgBox();
        new AfterPayReceiver(this);
    }

    /**
     * Returns defVal when the object is null or lacks the key. Otherwise optString turns the value
     * into text, so {"title":5} gives "5".
     */
    private String getStringOrDefault(JSONObject object, String key, String defVal) {
        String data = defVal;
        if (object == null) {
            return data;
        }
        if (object != null && object.has(key)) {
            data = object.optString(key);
        }
        return data;
    }

    /**
     * A present but non-numeric value gives optInt's 0, not defVal; for example
     * {"show_delay_sec":"abc"} gives 0.
     */
    private int getIntOrDefault(JSONObject object, String key, int defVal) {
        int data = defVal;
        if (object == null) {
            return data;
        }
        if (object != null && object.has(key)) {
            data = object.optInt(key);
        }
        return data;
    }

    private long getLongOrDefault(JSONObject object, String key, long defVal) {
        long data = defVal;
        if (object == null) {
            return data;
        }
        if (object != null && object.has(key)) {
            data = object.optInt(key);
        }
        return data;
    }

    /**
     * Malformed JSON is logged and dropped: pendingItem keeps its old value and no message 3 is
     * sent.
     */
    public void parseMsgBoxData(String data) {
        try {
            pending.setResponse(data);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.log("MsgBox Data Source get Bad Json String");
        }
    }

    /**
     * Every field falls back to "" or 0, so an empty JSON object yields an item with empty strings
     * and zero counts. The keys must match the server's spelling, including "bussiness_id".
     */
    MsgItem parseMsgItem(JSONObject jsonObject) {
        MsgItem msgItem = new MsgItem();
        msgItem.setBgPicUrl(getStringOrDefault(jsonObject, "bg_pic_url", ""));
        msgItem.setH5Url(getStringOrDefault(jsonObject, "h5_url", ""));
        msgItem.setMessageId(getStringOrDefault(jsonObject, "message_id", ""));
        msgItem.setMessageType(getIntOrDefault(jsonObject, "message_type", 0));
        msgItem.setPushButtonText(getStringOrDefault(jsonObject, "push_button_text", ""));
        msgItem.setPushButtonUrl(getStringOrDefault(jsonObject, "push_button_url", ""));
        msgItem.setShowDelaySec(getIntOrDefault(jsonObject, "show_delay_sec", 0));
        msgItem.setShowFrequency(getIntOrDefault(jsonObject, "show_frequency", 0));
        msgItem.setEndTime(getLongOrDefault(jsonObject, "end_time", 0L));
        msgItem.setShowType(getIntOrDefault(jsonObject, "show_type", 0));
        msgItem.setText(getStringOrDefault(jsonObject, "text", ""));
        msgItem.setTitle(getStringOrDefault(jsonObject, "title", ""));
        msgItem.setBussinessId(getStringOrDefault(jsonObject, "bussiness_id", ""));
        return msgItem;
    }

    public interface MsgBoxListener {
        void onMsgItem(MsgItem msgItem);
    }

    private class MainHandler extends Handler {
        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message 2 delivers the last server response and message 3 the pending parsed item.
            // Any other code is ignored.
            switch (msg.what) {
                case 2: {
                    loader.dispatchMessages();
                    break;
                }
                case 3: {
                    pending.dispatch();
                    break;
                }
            }
        }
    }

    private class WorkerHandler extends Handler {
        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                loader.requestMessages();
            }
        }
    }

    /**
     * msgMap holds the local state of each item, keyed by message ID and saved per open_id.
     * savedMap holds the items from the latest successful response.
     */
    class MsgBoxLoader implements LoginListener {
        private HashMap msgMap;
        private HashMap savedMap;
        /**
         * Remembers the account that last scheduled a request, so a repeat login of the same
         * account does not request again.
         */
        private String lastOpenId = null;

        public MsgBoxLoader() {
            super();
            // Registers at construction, so login notifications reach this loader as soon as
            // MsgBoxCore exists.
            UserManager.addInnerListener(this);
        }


        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            if (ret == null) {
                return;
            }
            // A nonzero ret or flag means a failed login, so nothing is scheduled.
            if (ret.ret != 0 || ret.flag != 0) {
                Logger2.error("YSDK MSGBOX", "MsgBox login Fail");
                return;
            }

            // only login types 0 and 1 schedule a message request for a new account
            if (ret.getLoginType() == 0
                    || 1 == ret.getLoginType()) {
                // For example, logging in twice as account A schedules one request, and switching
                // to B schedules another. lastOpenId changes only for login types 0 and 1.
                if (lastOpenId == null || !ret.open_id.equals(lastOpenId)) {
                    workerHandler.sendEmptyMessageDelayed(1, 3000);
                    lastOpenId = ret.open_id;
                }
                return;
            }

            ret.getLoginType();
        }

        /**
         * Sends an empty info map. The platform and open_id come from the current login record.
         */
        private void reportRequest() {
            HashMap info = new HashMap();
            UserLoginRet ret = UserManager.getInstance().getLoginRecord();
            EventReport.reportPlatformTargetEvent("YSDK_MsgBox_Request", ret.ret, "",
                    ret.platform, ret.open_id, info, System.currentTimeMillis(), true, ReportType.Default, "");
        }

        /**
         * request_status is -1 when the response is null and 0 otherwise. In the second case
         * error_code is the server's resultCode and the returned items are printed into the event.
         */
        private void reportResponse(MsgBoxResponse response) {
            Map eventMsg = new HashMap();
            {
                if (null == response) {
                    eventMsg.put("request_status", String.valueOf(-1));
                    eventMsg.put("error_code", String.valueOf(StatApi.ErrorCode.MSGBOX_RESPONSE_NULL.getCode()));
                } else {
                    eventMsg.put("request_status", String.valueOf(0));
                    eventMsg.put("error_code", String.valueOf(response.resultCode));
                    eventMsg.put("MsgBox_Request", MsgItem.printMsgItemMap(response.msgItems));
                }
            }

            UserLoginRet ret = UserManager.getInstance().getLoginRecord();
            EventReport.reportPlatformTargetEvent("YSDK_MsgBox_Request_Receive", ret.ret, "",
                    ret.platform, ret.open_id, eventMsg, System.currentTimeMillis(), true, ReportType.Default, "");
        }

        /**
         * Sends the raw response JSON under msg_push_json.
         */
        private void reportPush(MsgBoxResponse response) {
            String param = response.getJson();
            HashMap info = new HashMap();
            info.put("msg_push_json", param);
            UserLoginRet ret = UserManager.getInstance().getLoginRecord();
            EventReport.reportPlatformTargetEvent("YSDK_MSG_PUSH_RESPONSE", ret.ret, "",
                    ret.platform, ret.open_id, info, System.currentTimeMillis(), true, ReportType.Default, "");
        }


        /**
         * Reloads msgMap from storage and builds the exclusion list. It posts the request and
         * reports it; the response arrives later through the callback.
         */
        public void requestMessages() {
            UserLoginRet lastLogin = UserManager.getInstance().getLoginRecord();
            // The storage key is "YSDK MSGBOX" followed by the open_id, so each account keeps its
            // own counts.
            msgMap = (HashMap) ObjectStorage.loadObject("YSDK MSGBOX" + lastLogin.open_id);
            StringBuilder builder = new StringBuilder();

            if (msgMap == null) {
                msgMap = new HashMap();
            }

            // endTime is in seconds, so it is compared with now/1000. An item with endTime 1000 is
            // kept at 999.5 s and removed from the map at 1000 s. Kept items with a show frequency
            // of 0 or less are listed, giving "a_b_".
            for (Iterator iterator = msgMap.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<String, MsgItem> entry = (Map.Entry<String, MsgItem>) iterator.next();
                MsgItem item = entry.getValue();
                if (item.getEndTime() > System.currentTimeMillis() / 1000) {
                    if (item.getShowFrequency() <= 0) {
                        builder.append(item.getMessageId()).append("_");
                    }
                } else {
                    iterator.remove();
                }
            }

            // Drops the trailing separator: "a_b_" becomes "a_b", and an empty builder stays
            // empty.
            if (builder.toString().endsWith("_")) {
                builder.deleteCharAt(builder.lastIndexOf("_"));
            }

            String token = null;
            // Platform 7 sends the pay token. Every other platform sends the access token.
            if (7 == lastLogin.platform) {
                token = lastLogin.getPayToken();
            } else {
                token = lastLogin.getAccessToken();
            }

            MsgPushRequest request = new MsgPushRequest(MsgPushRequest.PushScene.login,
                    ePlatform.getEnum(lastLogin.platform), lastLogin.open_id, token,
                    builder.toString(), new ResponseCallback() {
                @Override
                public void onResponse(Object obj) {
                    MsgBoxResponse msgBoxResponse = (MsgBoxResponse) obj;
                    // Only resultCode == 0 replaces savedMap and schedules delivery on the main thread.
                    // Both reports are sent either way.
                    if (msgBoxResponse.resultCode == 0) {
                        // Replaces the whole set that dispatchMessages will walk.
                        savedMap = msgBoxResponse.msgItems;

                        // The pay provider is called only when payEnabled is false, and it is
                        // passed that false value with payItem.
                        if (!msgBoxResponse.payEnabled) {
                            PayManager.getInstance().getProvider().showMsgItem(msgBoxResponse.payEnabled, msgBoxResponse.payItem);
                        }

                        // dispatchMessages runs on looper 0, reading the savedMap set here and the
                        // msgMap loaded in requestMessages.
                        mainHandler.sendEmptyMessage(2);
                    } else {
                        Logger2.warn("YSDK MSGBOX", "get bad response");
                    }
                    reportPush(msgBoxResponse);
                    reportResponse(msgBoxResponse);
                }
            });

            RequestDispatcher.getInstance().postRequest(request);
            reportRequest();
        }

        /**
         * For each server item, the new show frequency is the local count minus one if the ID is
         * already stored, otherwise the server count minus one. For example, local 2 and server 5
         * give 1. The server item then replaces the local entry and is passed to the listener.
         */
        public void dispatchMessages() {
            Set set = savedMap.entrySet();
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, MsgItem> entry = (Map.Entry<String, MsgItem>) iterator.next();
                String messageID = entry.getKey();
                MsgItem savedItem = (MsgItem) entry.getValue();
                if (msgMap.containsKey(messageID)) {
                    MsgItem localItem = (MsgItem) msgMap.get(messageID);
                    savedItem.setShowFrequency(localItem.getShowFrequency() - 1);
                } else {
                    savedItem.setShowFrequency(savedItem.getShowFrequency() - 1);
                }
                msgMap.put(messageID, savedItem);
                listener.onMsgItem(savedItem);
            }
            UserLoginRet lastLogin = UserManager.getInstance().getLoginRecord();
            // Saving the whole map also persists the removal of expired items done in
            // requestMessages.
            ObjectStorage.saveObject("YSDK MSGBOX" + lastLogin.open_id, msgMap);
        }
    }

    /**
     * Holds one item at a time. A second setResponse before dispatch replaces the first item.
     */
    class PendingMsgBox {
        private MsgItem pendingItem;

        PendingMsgBox() {
            super();
        }

        /**
         * A JSONException from the constructor propagates before pendingItem or the message is
         * touched.
         */
        public void setResponse(String data) throws JSONException {
            JSONObject object = new JSONObject(data);
            pendingItem = parseMsgItem(object);
            mainHandler.sendEmptyMessage(3);
        }

        /**
         * Clearing after delivery means a second message 3 finds null and delivers nothing twice.
         */
        public void dispatch() {
            if (null != pendingItem) {
                listener.onMsgItem(pendingItem);
                pendingItem = null;
            }
        }
    }

}
