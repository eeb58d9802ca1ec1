/*
 * Listens on the local broadcast for after-pay events, asks the server for follow-up messages, and
 * passes each returned item to the message-box listener on a framework looper. The constructor
 * builds the handler and registers the receiver, so creating an instance is enough to start
 * receiving. onReceive takes the token from the login record and the scene from the intent, then
 * posts a MsgPushRequest. Its callback reports the raw reply, stores the items in pendingItems and
 * sends message 4. ReceiverHandler then calls showPendingItems. pendingItems is the state shared
 * between the callback and the handler.
 */
package app.pay;

import app.broadcast.LocalBroadcast;
import app.log.Logger2;
import app.msgbox.MsgBoxCore;
import app.msgpush.MsgBoxResponse;
import app.msgpush.MsgPushRequest;
import app.stat.EventReport;
import app.stat.ReportType;
import app.user.UserManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YsdkFramework;
import com.tencent.ysdk.shell.framework.request.ResponseCallback;
import com.tencent.ysdk.shell.framework.request.RequestDispatcher;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AfterPayReceiver extends BroadcastReceiver {
    private MsgBoxCore msgBoxHost;
    /**
     * Replaced whole by each successful reply rather than merged, so if two replies land before
     * the handler runs, only the second one's items are shown.
     */
    private HashMap pendingItems = new HashMap();

    private Handler handler = null;

    public AfterPayReceiver(MsgBoxCore msgBoxHost) {
        this.msgBoxHost = msgBoxHost;
        // The handler runs on this framework looper, so items are shown there rather than on the
        // thread that ran the callback.
        Looper looper = YsdkFramework.getInstance().getLooper(0);
        handler = new ReceiverHandler(looper);
        registerReceiver();
    }

    private void reportMsgBox(MsgBoxResponse response) {
        String jsonStr = response.getJson();
        HashMap<String, String> map = new HashMap<>();
        map.put("msg_push_json", jsonStr);
        UserLoginRet record = UserManager.getInstance().getLoginRecord();
        // The raw reply JSON goes under "msg_push_json", alongside the ret code, platform and open
        // id from the current login record.
        EventReport.reportPlatformTargetEvent("YSDK_MSG_PUSH_RESPONSE",
                record.ret, "", record.platform, record.open_id, map, System.currentTimeMillis(),
                true, ReportType.Default, "");
    }

    protected void registerReceiver() {
        Logger2.debug("DataSourceAfterPay", "registerInnerAfterPayBroadcast");
        // Only broadcasts sent through LocalBroadcast with this exact action reach onReceive.
        IntentFilter broadFilter = new IntentFilter("com.tencent.ysdk.MSG_LOCAL_BROADCAST_AFTER_PAY");
        LocalBroadcast.getInstance(YsdkFramework.getInstance().getContext()).registerReceiver(this, broadFilter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        UserLoginRet record = UserManager.getInstance().getLoginRecord();
        String token = null;
        // platform 7 uses the pay token instead of the access token
        if (7 == record.platform) {
            token = record.getPayToken();
        } else {
            token = record.getAccessToken();
        }
        //场景
        MsgPushRequest.PushScene scene = MsgPushRequest.PushScene.afterpay;
        String payState = intent.getStringExtra("pay_scene");
        // Only the exact value "afterPayFailed" switches the scene; null, empty or any other value
        // keeps afterpay.
        if (!TextUtils.isEmpty(payState) && payState.equals("afterPayFailed")) {
            scene = MsgPushRequest.PushScene.afterpayFailed;
        }
        //错误码
        String payErrCode = intent.getStringExtra("pay_errorcode");

        // After-pay requests send an empty message list.
        MsgPushRequest request = new MsgPushRequest(scene, ePlatform.getEnum(record.platform),
                record.open_id, token, "",
                new ResponseCallback() {
                    @Override
                    public void onResponse(Object o) {
                        final MsgBoxResponse response = (MsgBoxResponse) o;
                        reportMsgBox(response);
                        // Any reply with resultCode 0 stores its map and triggers the handler,
                        // even one whose data failed to parse; the handler then shows nothing.
                        if (response.resultCode == 0) {
                            pendingItems = response.msgItems;
                            // Handing off through the handler moves the display work onto the
                            // looper chosen in the constructor.
                            handler.sendEmptyMessage(4);
                        } else {
                            Logger2.warn("YSDK MSGBOX", "get bad response");
                        }
                    }
                });

        //错误码
        request.setPayErrcode(payErrCode);
        RequestDispatcher.getInstance().postRequest(request);
    }


    /**
     * Walks whatever map pendingItems holds when the message is handled, in HashMap order rather
     * than the server's order, and needs msgBoxHost.listener to be non-null.
     */
    public void showPendingItems() {
        Set<Map.Entry> entrySet = pendingItems.entrySet();
        for (Map.Entry entry : entrySet) {
            MsgItem item = (MsgItem) entry.getValue();
            msgBoxHost.listener.onMsgItem(item);
        }
    }

    private class ReceiverHandler extends Handler {
        final AfterPayReceiver owner;

        public ReceiverHandler(Looper looper) {
            super(looper);
            owner = AfterPayReceiver.this;
        }

        @Override
        public void handleMessage(Message msg) {
            // Only code 4 does anything; any other message is ignored.
            switch (msg.what) {
                case 4:
                    owner.showPendingItems();
                    break;
                default:
                    break;
            }
        }
    }
}
