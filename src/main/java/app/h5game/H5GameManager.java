/*
 * Connects JavaScript calls from a web page, arriving with a JsBridge, to YSDK login, friend-info
 * lookup and payment, then sends each result back to the page as a JSON string. Every entry point
 * first stores the page's callback name, sequence number and callback id in one of three slots
 * (login, relation, pay), then starts the SDK action. The result comes back either through the
 * listener methods or directly. Each result is serialized, sent with bridge.sendCallback, and then
 * its slot is cleared, so every request is answered at most once. Each slot holds one pending
 * request, so a newer request of the same kind replaces the older one. All public methods lock on
 * the single instance.
 */
package app.h5game;

import app.log.Logger2;
import app.user.LoginListener;
import app.user.UserManager;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import org.json.JSONException;
import org.json.JSONObject;

public class H5GameManager implements UserListener, LoginListener, UserRelationListener, PayListener {
    private static H5GameManager instance;

    /**
     * H5GameModule.onInit sets this when the switch is on. While it is false, every JS entry point
     * returns before storing anything, so the page gets no callback.
     */
    public boolean enabled = false;

    private H5GameManager() {
    }

    public static synchronized H5GameManager getInstance() {
        if (instance == null) {
            instance = new H5GameManager();
        }
        return instance;

    }

    private boolean checkEnabled() {
        if (!enabled) {
            Logger2.w("H5GameModule is closed ,set Config Enable first.");
        }
        return enabled;
    }

    /**
     * This is the pending login request. An empty name or id means nothing is waiting, and login
     * results are then dropped.
     */
    private String loginCallback;
    private int loginSeq;
    private String loginCallbackId;
    /**
     * The three slots share this bridge, and every entry point overwrites it. A result is
     * therefore sent through the bridge of the most recent JS call of any kind.
     */
    private com.tencent.ysdk.shell.framework.web.jsbridge.JsBridge bridge;

    /**
     * This returns silently when there is no bridge or no pending login. If a put fails, the
     * exception is printed and the JSON built so far is still sent.
     */
    private synchronized void sendLoginResult(UserLoginRet retMsg) {
        if (bridge == null || TextUtils.isEmpty(loginCallback)
                || TextUtils.isEmpty(loginCallbackId)) {
            return;
        }

        JSONObject jsonRet = new JSONObject();
        try {
            jsonRet.put("flag", retMsg.flag);
            jsonRet.put("login_type", retMsg.getLoginType());
            jsonRet.put("user_type", retMsg.getUserType());
            jsonRet.put("access_token", retMsg.getAccessToken());
            jsonRet.put("pay_token", retMsg.getPayToken());
            jsonRet.put("reg_channel", (retMsg.getRegChannel()));
            jsonRet.put("nick_name", retMsg.nick_name);
            jsonRet.put("open_id", retMsg.open_id);
            jsonRet.put("pf", retMsg.pf);
            jsonRet.put("pf_key", retMsg.pf_key);
            jsonRet.put("platform", retMsg.platform);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        bridge.sendCallback(loginCallback, loginSeq, loginCallbackId, jsonRet.toString());

        // Clearing the slot makes any later OnLoginNotify, with no new request behind it, get
        // ignored.
        loginCallback = null;
        loginSeq = 0;
        loginCallbackId = null;
    }

    /**
     * This is the pending friend-info request, filled by queryRelation and answered by
     * sendRelationResult.
     */
    private String relationCallback;
    private int relationSeq;
    private String relationCallbackId;

    private synchronized void sendRelationResult(UserRelationRet retMsg) {
        if (bridge == null || TextUtils.isEmpty(relationCallback)
                || TextUtils.isEmpty(relationCallbackId)) {
            return;
        }

        JSONObject jsonRet = new JSONObject();
        try {
            jsonRet.put("flag", retMsg.flag);
            jsonRet.put("info_type", retMsg.info_type);
            jsonRet.put("platform", retMsg.platform);

            // 只取第一个用户信息
            PersonInfo personInfo = null;
            // With a null or empty persons list, only flag, info_type and platform are sent.
            // Otherwise the fields of the first entry are added and the rest are dropped.
            if (retMsg.persons != null && !retMsg.persons.isEmpty()) {
                personInfo = (PersonInfo) retMsg.persons.firstElement();
            }
            if (personInfo != null) {
                jsonRet.put("nick_name", personInfo.nickName);
                jsonRet.put("userid", personInfo.userId);
                jsonRet.put("openid", personInfo.openId);
                jsonRet.put("gender", personInfo.gender);
                jsonRet.put("pic_l", personInfo.pictureLarge);
                jsonRet.put("pic_m", personInfo.pictureMiddle);
                jsonRet.put("pic_s", personInfo.pictureSmall);
                jsonRet.put("country", personInfo.country);
                jsonRet.put("province", personInfo.province);
                jsonRet.put("city", personInfo.city);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        bridge.sendCallback(relationCallback, relationSeq, relationCallbackId, jsonRet.toString());

        relationCallback = null;
        relationSeq = 0;
        relationCallbackId = null;
    }

    /**
     * This is the pending payment request. recharge, buyGoods and buyItem all share it, so
     * starting one replaces a pending reply from another.
     */
    private String payCallback;
    private int paySeq;
    private String payCallbackId;

    private synchronized void sendPayResult(PayRet retMsg) {
        if (bridge == null || TextUtils.isEmpty(payCallback)
                || TextUtils.isEmpty(payCallbackId)) {
            return;
        }

        JSONObject jsonRet = new JSONObject();
        try {
            jsonRet.put("flag", retMsg.flag);
            jsonRet.put("extend_info", retMsg.extendInfo);
            jsonRet.put("platform", retMsg.platform);
            jsonRet.put("pay_channel", retMsg.payChannel);
            jsonRet.put("pay_reserve1", retMsg.payReserve1);
            jsonRet.put("pay_reserve2", retMsg.payReserve2);
            jsonRet.put("pay_reserve3", retMsg.payReserve3);
            jsonRet.put("pay_state", retMsg.payState);
            jsonRet.put("pay_provide_state", retMsg.provideState);
            jsonRet.put("pay_real_save_num", retMsg.realSaveNum);
            jsonRet.put("pay_ysdk_ext_info", retMsg.ysdkExtInfo);
            jsonRet.put("pay_msg", retMsg.msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        bridge.sendCallback(payCallback, paySeq, payCallbackId, jsonRet.toString());

        payCallback = null;
        paySeq = 0;
        payCallbackId = null;
    }

    /**
     * The SDK pay methods below pass this instance as their listener. The slot check here repeats
     * the one in sendPayResult, which also checks the bridge.
     */
    @Override
    public synchronized void OnPayNotify(PayRet ret) {
        Logger2.v("H5GameJSSDKManager ", "OnPayNotify :" + ret.flag);

        if (TextUtils.isEmpty(payCallback) || TextUtils.isEmpty(payCallbackId)) {
            return;
        }
        sendPayResult(ret);
    }

    @Override
    public synchronized void OnLoginNotify(UserLoginRet userLoginRet) {
        Logger2.v("H5GameJSSDKManager ", "OnLoginNotify :" + userLoginRet.flag);

        if (TextUtils.isEmpty(loginCallback) || TextUtils.isEmpty(loginCallbackId)) {
            return;
        }

        sendLoginResult(userLoginRet);
    }

    @Override
    public synchronized void OnWakeupNotify(WakeupRet wakeupRet) {
        Logger2.v("H5GameJSSDKManager ", "OnWakeupNotify :" + wakeupRet.flag);
    }

    @Override
    public synchronized void OnRelationNotify(UserRelationRet userRelationRet) {
        Logger2.v("H5GameJSSDKManager ", "OnRelationNotify :" + userRelationRet.flag);
        if (TextUtils.isEmpty(relationCallback) || TextUtils.isEmpty(relationCallbackId)) {
            return;
        }

        sendRelationResult(userRelationRet);
    }

    /******************** for js API ********************/

    public synchronized void login(com.tencent.ysdk.shell.framework.web.jsbridge.JsBridge bridge, Uri query, int seq, final String callbackId,
            final String callback) {
        if (!checkEnabled()) {
            return;
        }

        loginCallback = callback;
        loginSeq = seq;
        loginCallbackId = callbackId;
        this.bridge = bridge;
        UserManager.getInstance().setUserListener(this);
        UserManager.getInstance().localLogin();
    }

    public synchronized void loginQQ(com.tencent.ysdk.shell.framework.web.jsbridge.JsBridge bridge, Uri query, int seq, final String callbackId,
            final String callback) {
        if (!checkEnabled()) {
            return;
        }

        loginCallback = callback;
        loginSeq = seq;
        loginCallbackId = callbackId;
        this.bridge = bridge;
        UserManager.getInstance().setUserListener(this);
        // Same as login, except that QQ login is requested explicitly instead of localLogin.
        UserManager.getInstance().login(ePlatform.QQ);
    }

    public synchronized void loginWX(com.tencent.ysdk.shell.framework.web.jsbridge.JsBridge bridge, Uri query, int seq, final String callbackId,
            final String callback) {
        if (!checkEnabled()) {
            return;
        }

        loginCallback = callback;
        loginSeq = seq;
        loginCallbackId = callbackId;
        this.bridge = bridge;
        UserManager.getInstance().setUserListener(this);
        // Same as loginQQ, but for the WX platform.
        UserManager.getInstance().login(ePlatform.WX);
    }

    /**
     * No SDK callback is awaited. After the logout, getLoginRecord fills a fresh UserLoginRet,
     * which is sent straight back, and the login slot is cleared.
     */
    public synchronized void loginFromRecord(com.tencent.ysdk.shell.framework.web.jsbridge.JsBridge bridge, Uri query, int seq,
            final String callbackId, final String callback) {
        if (!checkEnabled()) {
            return;
        }

        loginCallback = callback;
        loginSeq = seq;
        loginCallbackId = callbackId;
        this.bridge = bridge;

        UserManager.getInstance().setUserListener(this);
        UserManager.getInstance().logout();

        UserLoginRet loginRecord = new UserLoginRet();
        YSDKApi.getLoginRecord(loginRecord);
        sendLoginResult(loginRecord);
    }

    public synchronized void queryRelation(com.tencent.ysdk.shell.framework.web.jsbridge.JsBridge bridge, Uri query, int seq, final String callbackId,
            final String callback) {
        if (!checkEnabled()) {
            return;
        }

        relationCallback = callback;
        relationSeq = seq;
        relationCallbackId = callbackId;
        this.bridge = bridge;
        UserManager.getInstance().setUserListener(this);

        UserLoginRet loginRecord = new UserLoginRet();
        YSDKApi.getLoginRecord(loginRecord);
        // A flag of 0 in the login record leads to a user-info query, with this instance as the
        // relation listener, and the reply comes through OnRelationNotify. Any other flag is
        // answered at once with a UserRelationRet carrying only that flag, so the page sees the
        // login failure code.
        if (loginRecord.flag == 0) {
            // The stored platform value is turned back into an ePlatform for the query.
            ePlatform platform = ePlatform.getEnum(loginRecord.platform);
            UserManager.getInstance().queryUserInfo(platform, this);
        } else {
            UserRelationRet relationRet = new UserRelationRet();
            relationRet.flag = loginRecord.flag;
            sendRelationResult(relationRet);
        }
    }

    public synchronized void recharge(com.tencent.ysdk.shell.framework.web.jsbridge.JsBridge bridge, Uri query, int seq, final String callbackId, final String callback) {
        if (!checkEnabled()) {
            return;
        }

        payCallback = callback;
        paySeq = seq;
        payCallbackId = callbackId;
        this.bridge = bridge;

        // Missing query parameters come back as null and are passed on to the SDK unchanged.
        String zoneId = query.getQueryParameter("zoneid");
        String save_value = query.getQueryParameter("save_value");
        // This instance is the PayListener, so the result arrives in OnPayNotify and goes out
        // through the pay slot.
        YSDKApi.recharge(zoneId, save_value, false, null, "ysdkExt", this);
    }

    public synchronized void buyGoods(com.tencent.ysdk.shell.framework.web.jsbridge.JsBridge bridge, Uri query, int seq,
            final String callbackId,
            final String callback) {
        if (!checkEnabled()) {
            return;
        }

        payCallback = callback;
        paySeq = seq;
        payCallbackId = callbackId;
        this.bridge = bridge;

        String zoneId = query.getQueryParameter("zoneid");
        // The item_url parameter is passed as the second argument of buyGoods.
        String save_value = query.getQueryParameter("item_url");
        YSDKApi.buyGoods(zoneId, save_value, null, "ysdkExt", this);
    }

    public synchronized void buyItem(com.tencent.ysdk.shell.framework.web.jsbridge.JsBridge bridge, Uri query, int seq,
            final String callbackId,
            final String callback) {
        if (!checkEnabled()) {
            return;
        }

        payCallback = callback;
        paySeq = seq;
        payCallbackId = callbackId;
        this.bridge = bridge;

        PayItem item = new PayItem();
        item.id = query.getQueryParameter("itemid");
        item.name = query.getQueryParameter("item_name");
        item.desc = query.getQueryParameter("item_desc");
        String priceStr = query.getQueryParameter("item_price");
        // Price and count are parsed only when present and non-empty; otherwise the PayItem keeps
        // its defaults. For example, item_price=600 sets price to 600. A non-numeric value makes
        // Integer.parseInt throw NumberFormatException, and by then the pay slot and bridge are
        // already stored.
        if (!TextUtils.isEmpty(priceStr)) {
            item.price = Integer.parseInt(priceStr);
        }
        String numStr = query.getQueryParameter("item_num");
        if (!TextUtils.isEmpty(numStr)) {
            item.num = Integer.parseInt(numStr);
        }

        String zoneId = query.getQueryParameter("zoneid");
        String midasAppKey = query.getQueryParameter("midas_appkey");
        // The page's midas_appkey goes to buyGoods together with the built item, and the result
        // returns through OnPayNotify.
        YSDKApi.buyGoods(false, zoneId, item, midasAppKey, null, "midasExt", "ysdkExt", this);
    }
}
