/*
 * Serves JavaScript bridge requests from a WebView page: each public handler takes the request
 * Uri, a sequence number, a signature and a callback name, and reads its inputs from the Uri's
 * query parameters. Some handlers forward everything to a share, H5 game or picture manager; the
 * rest build a reply themselves. Built replies go back through mJsBridge.sendCallback with the
 * same callback, seq and sig, carrying a JSON string, a plain string, or a numeric code such as -3
 * when an exception is caught. The only state kept here is shareManager, which regShareManagerBBS
 * must set before getSharePicBase64 and shareCallBack can use it.
 */
package com.tencent.ysdk.shell.framework.web.jsbridge;

import app.device.info.DeviceInfo;
import app.device.info.DetectState;
import app.device.info.NetworkUtils;
import app.device.info.ProbeResult;
import app.packageinfo.PackageUtils;
import app.sdk.plugin.impl.base.util.StorageUtil;
import app.log.Logger2;
import app.thread.ThreadManager;
import app.util.StringUtils;
import app.h5game.H5GameManager;
import torvatec.TorvaTecHelper;
import torvatec.impl.TorvaTecData;
import app.share2.ShareJsManager;
import app.share2.ShareRequest;
import app.stat.EventReport;
import app.stat.StatParams;
import app.user.UserManager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.shell.framework.YsdkFramework;
import com.tencent.ysdk.shell.framework.web.browser.fullscreenpic.FullScreenPicManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YYBJsBridgeProxy extends BaseJsBridgeProxy {

    public static final String VERSION_NAME = "1.1.0";
    /**
     * Stays null until regShareManagerBBS runs; while null, getSharePicBase64 replies with an
     * empty JSON object and shareCallBack calls no listener.
     */
    private ShareRequest shareManager;

    public YYBJsBridgeProxy(WebView webView, Context context, int iProfile) {
        super(webView, context, iProfile);
    }

    public YYBJsBridgeProxy(WebView webView, Context context) {
        super(webView, context);
    }

    public void regShareManagerBBS(ShareRequest bbsshareManager) {
        shareManager = bbsshareManager;
    }


    /**
     * The four share handlers send no callback themselves; they hand the bridge and the unchanged
     * request arguments to the ShareJsManager singleton.
     */
    public void shareURLToQQFriend(Uri uri, int seq, String sig, String callback) {
        ShareJsManager.getInstance().shareToQQFriend(mJsBridge, uri, seq, sig, callback);
    }

    public void shareURLToQZone(Uri uri, int seq, String sig, String callback) {
        ShareJsManager.getInstance().shareToQZone(mJsBridge, uri, seq, sig, callback);
    }

    public void shareURLToWXFriend(Uri uri, int seq, String sig, String callback) {
        ShareJsManager.getInstance().shareToWXFriend(mJsBridge, uri, seq, sig, callback);
    }

    public void shareURLToWXTimeline(Uri uri, int seq, String sig, String callback) {
        ShareJsManager.getInstance().shareToWXTimeline(mJsBridge, uri, seq, sig, callback);
    }

    public void requestVersion(Uri uri, int seq, String sig, String callback) {
        JSONObject data = new JSONObject();
        try {
            data.put("version", YSDKApi.getVersion());
        } catch (JSONException e) {
            // A JSONException is only printed, so the callback still goes out, possibly with an
            // empty object.
            e.printStackTrace();
        }
        mJsBridge.sendCallback(callback, seq, sig, data.toString());
    }

    public void requestAutoLogin(Uri uri, int seq, String sig, String callback) {
        // The login, user-info, logout, charge and buy handlers likewise forward to the
        // H5GameManager singleton without replying here; note that requestLogout maps to
        // loginFromRecord and requestUserInfo to queryRelation.
        H5GameManager.getInstance().login(mJsBridge, uri, seq, sig, callback);
    }

    public void requestUserInfo(Uri uri, int seq, String sig, String callback) {
        H5GameManager.getInstance().queryRelation(mJsBridge, uri, seq, sig, callback);
    }

    public void requestQQLogin(Uri uri, int seq, String sig, String callback) {
        H5GameManager.getInstance().loginQQ(mJsBridge, uri, seq, sig, callback);
    }

    public void requestWXLogin(Uri uri, int seq, String sig, String callback) {
        H5GameManager.getInstance().loginWX(mJsBridge, uri, seq, sig, callback);
    }

    public void requestLogout(Uri uri, int seq, String sig, String callback) {
        H5GameManager.getInstance().loginFromRecord(mJsBridge, uri, seq, sig, callback);
    }

    public void requestCharge(Uri uri, int seq, String sig, String callback) {
        H5GameManager.getInstance().recharge(mJsBridge, uri, seq, sig, callback);
    }

    public void requestBuyItem(Uri uri, int seq, String sig, String callback) {
        H5GameManager.getInstance().buyItem(mJsBridge, uri, seq, sig, callback);
    }

    public void requestBuyItemURL(Uri uri, int seq, String sig, String callback){
        H5GameManager.getInstance().buyGoods(mJsBridge,uri,seq,sig,callback);
    }

    public void getPrivateMobileInfo(Uri uri, int seq, String sig, String callback) {
        // Gathers identifiers, channel and version data into one reply; imei and imsi are always
        // sent as empty strings, and macAdress carries the value of getLegacyId.
        Log.d("imei","调用了getPrivateMobileInfo==========");
        JSONObject data = new JSONObject();

        try {
            JSONObject terminal = new JSONObject();
            terminal.put("androidId", DeviceInfo.getAndroidId(context));
            terminal.put("androidIdSdCard", DeviceInfo.getAidFilePath(context));
            terminal.put("imei", "");
            terminal.put("imsi", "");
            terminal.put("macAdress", DeviceInfo.getLegacyId(context));
            data.put("terminal", terminal);
            data.put("groupNetType", NetworkUtils.getNetworkTypeCode(context));
            data.put("channelId", YsdkFramework.getInstance().getChannelId());
            data.put("realChannelId", UserManager.getInstance().getRegisterChannelId());
            data.put("versionName", YsdkFramework.getInstance().getVersionName());
            data.put("versionCode", YsdkFramework.getInstance().getVersionCode());
            // Joins manufacturer and model with an underscore, so manufacturer M and model X give
            // M_X.
            data.put("mark", Build.MANUFACTURER + "_" + DeviceInfo.getDeviceModel());
            data.put("qimei", DeviceInfo.getQimei16());
            data.put("qimei36", DeviceInfo.getQimei36());
            ProbeResult probeResult = NetworkUtils.getNetworkState(context);
            // As in NetworkInfoHelper, an undetected state triggers a refresh, but wifiBssid is
            // still taken from the probeResult obtained just above.
            if (probeResult.state == DetectState.UN_DETECT) {
                NetworkUtils.refreshNetworkState(context);
            }

            data.put("wifiBssid", probeResult.detail);
            mJsBridge.sendCallback(callback, seq, sig, data.toString());
        } catch (Exception e) {
            // Any exception, from a lookup or from put, replaces the whole reply with the numeric
            // code -3.
            mJsBridge.sendCallback(callback, seq, sig, -3);
        }

    }

    /**
     * 获取手机信息
     * uri携带可选参数queryfields
     * 例如
     * queryfields=osVer|resolution
     * 表示查询操作系统版本号和分辨率
     * 不加该属性表示全部查询
     */
    public void getMobileInfo(Uri uri, int seq, String sig, String callback) {
        JSONObject data = new JSONObject();
        // Each field is added only when the filter allows it: with queryfields=osVer|resolution
        // the reply holds just osVer and resolution, and without the parameter all four fields are
        // sent.
        QueryFieldFilter qff = new QueryFieldFilter(uri);
        try {
            if (qff.isFieldRequested("osVer")) {
                data.put("osVer", Build.VERSION.SDK_INT);
            }
            if (qff.isFieldRequested("resolution")) {
                data.put("resolution", DeviceInfo.getResolution(context));
            }
            if (qff.isFieldRequested("network")) {
                // Added as a nested JSON object, not as a string.
                data.put("network", NetworkInfoHelper.buildNetworkInfo(context));
            }
            if (qff.isFieldRequested("extSDAvailable")) {
                // The boolean is sent as 1 or 0.
                data.put("extSDAvailable", StorageUtil.isExternalStorageAvailable(context) ? 1 : 0);
            }

            mJsBridge.sendCallback(callback, seq, sig, data.toString());
        } catch (Exception e) {
            mJsBridge.sendCallback(callback, seq, sig, -3);
        }
    }

    /**
     * 查询字段过滤器
     * 可在uri中设置queryfields属性，表示查询的字段
     * 例如queryfields=a|b|c
     * 表示查询的字段为a,b,c
     * 不设置表示全部查询
     */
    private static class QueryFieldFilter {
        /**
         * Becomes 1 only when queryfields was present; at 0 every non-empty key passes.
         */
        public int filterActive = 0;
        public String[] queryFields;

        public QueryFieldFilter(Uri uri) {
            if (uri != null) {
                String fields = uri.getQueryParameter("queryfields");
                if (fields != null) {
                    // The pipe is escaped because split takes a regular expression; an empty
                    // queryfields value yields one empty element, so the filter turns on and no
                    // field matches.
                    queryFields = fields.split("\\|");
                }
                //查询的字段不为空就开启过滤
                if (queryFields != null && queryFields.length > 0) {
                    filterActive = 1;
                }
            }
        }

        /**
         * Keys match case-insensitively, so an entry OSVER accepts osVer; an empty or null key is
         * always rejected, even when the filter is off.
         */
        public boolean isFieldRequested(String fieldKey) {
            if (StringUtils.isEmpty(fieldKey)) {
                return false;
            }
            if (filterActive == 0) {
                return true;
            }
            if (queryFields != null) {
                for (int i = 0; i < queryFields.length; i++) {
                    if (fieldKey.equalsIgnoreCase(queryFields[i])) {
                        return true;
                    }
                }
            }
            return false;
        }
    }




    public void showPics(Uri uri, int seq, String sig, String callback) {
        // uri must not be null, since toString is called before anything else.
        Logger2.debug(uri.toString());
        int position;
        try {
            // parseInt throws NumberFormatException for a missing or non-numeric position, which
            // falls back to 0.
            position = Integer.parseInt(uri.getQueryParameter("position"));
        } catch (NumberFormatException e) {
            position = 0;
        }
        String strUrls = uri.getQueryParameter("urls");
        final ArrayList<String> pics = new ArrayList<String>();
        JSONArray urls;
        try {
            urls = new JSONArray(strUrls);
            int length = urls.length();
            for (int i = 0; i < length; i++) {
                pics.add(urls.optString(i));
            }
        } catch (JSONException e) {
            // The JSONArray constructor throws before any entry is copied, so an unparsable urls
            // value is logged and pics stays empty.
            Logger2.error(e.toString());
        }

        final int finalPosition;
        // Out-of-range positions reset to the first picture: position 5 with three urls gives 0,
        // and an empty list also gives 0.
        if (position < 0 || position >= pics.size())
            finalPosition = 0;
        else
            finalPosition = position;
        // The viewer must be shown on the main thread, so a call from another thread is posted
        // there; pics and finalPosition are final so the Runnable can capture them. No callback is
        // sent by this handler.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            ThreadManager tm=null;
            tm.getInstance().postToMain(new Runnable() {
                @Override
                public void run() {
                    FullScreenPicManager.getInstance(YsdkFramework.getInstance().getActivity()).showPics(pics, finalPosition);
                }
            });
        } else {
            FullScreenPicManager.getInstance(YsdkFramework.getInstance().getActivity()).showPics(pics, finalPosition);
        }
    }

    public void getSharePicBase64(Uri uri, int seq, String sig, String callback) {
        Log.d("jsb","getSharePicBase64");
        JSONObject data = new JSONObject();

        try {
            if (shareManager != null) {
                File imageFile = shareManager.getImageFile();
                FileInputStream stream = new FileInputStream(imageFile);
                // The buffer is sized to the file length, and only the byte count actually
                // returned by read is encoded.
                byte[] bytes = new byte[(int) imageFile.length()];
                int read = stream.read(bytes);
                stream.close();
                data.put("imageFile", Base64.encodeToString(bytes, 0, read, 0));
                data.put("title", shareManager.getTitle());
                data.put("des", shareManager.getDescription());
            }
            // With no registered shareManager the reply is an empty JSON object.
            mJsBridge.sendCallback(callback, seq, sig, data.toString());
        } catch (Exception e) {
            mJsBridge.sendCallback(callback, seq, sig, -3);
        }

    }

    public void shareCallBack(Uri uri, int seq, String sig, String callback) {
        Log.d("jsb","shareCallBack");
        try {
            if (shareManager != null) {
                // result is compared case-sensitively: only SUCCESS and CANCEL have their own
                // listener calls, and any other value, including a missing one, reports failure
                // with the code and msg parameters.
                if ("SUCCESS".equals(uri.getQueryParameter("result"))) {
                    shareManager.getListener().onSuccess();
                } else if ("CANCEL".equals(uri.getQueryParameter("result"))) {
                    shareManager.getListener().onCancel();
                } else {
                    shareManager.getListener().onFailure(uri.getQueryParameter("code"), uri.getQueryParameter("msg"));
                }
            }

            // The reply is an empty string whichever listener ran.
            mJsBridge.sendCallback(callback, seq, sig, "");
        } catch (Exception e) {
            mJsBridge.sendCallback(callback, seq, sig, -3);
        }

    }

    /**
     * 启动礼包
     * 需要携带conf，sig，ts三个参数
     */
    public void notifyTorvaTec(Uri uri, int seq, String sig, String callback) {
        Log.d("jsb","notifyTorvaTec");
        try {
            TorvaTecData data = new TorvaTecData();
            data.conf = uri.getQueryParameter("conf");
            // This sig query parameter is separate from the sig argument, which is only echoed
            // back with the callback.
            data.sig = uri.getQueryParameter("sig");
            // A missing or non-numeric ts makes parseLong throw, so the catch replies -3 and
            // sendTorvaTec is never called.
            data.ts = Long.parseLong(uri.getQueryParameter("ts"));
            TorvaTecHelper.sendTorvaTec(data);
            mJsBridge.sendCallback(callback, seq, sig, "");
        } catch (Exception e) {
            mJsBridge.sendCallback(callback, seq, sig, -3);
        }
    }

    /**
     * 检查应用是否安装
     * uri携带packageName
     */
    public void checkAppInstalled(Uri uri, int seq, String sig, String callback) {
        JSONObject data = new JSONObject();
        try {
            String packageName = uri.getQueryParameter("packageName");
            if (TextUtils.isEmpty(packageName)) {
                // An empty or missing packageName replies -1 and returns without a lookup.
                mJsBridge.sendCallback(callback, seq, sig, -1);
                return;
            }

            // A null result means the package is unknown, reported as installed false.
            PackageInfo packageInfo = PackageUtils.getPackageInfoSafe(context, packageName);
            if (packageInfo != null) {
                data.put("installed", true);
                data.put("packageName", packageInfo.packageName);
                data.put("versionName", packageInfo.versionName);
                data.put("versionCode", packageInfo.versionCode);
            } else {
                data.put("installed", false);
            }

        } catch (JSONException e) {
            // A JSONException is only logged, and the possibly partial object is still sent below.
            Logger2.error(e.getMessage());
        }
        mJsBridge.sendCallback(callback, seq, sig, data.toString());
    }

    /**
     * 上报信息
     */
    public void reportH5BeaconData(Uri uri, int seq, String sig, String callback) {

        String retFlagStr = uri.getQueryParameter("retFlag");
        String eventStartTimeStr = uri.getQueryParameter("eventStartTime");
        String isRealTimeStr = uri.getQueryParameter("isRealTime");
        // Optional parameters fall back to defaults: retFlag 0, isRealTime false, eventStartTime
        // the current time in milliseconds.
        int retFlag = 0;
        boolean isRealTime = false;
        long eventStartTime;
        if (!TextUtils.isEmpty(retFlagStr))
            retFlag = Integer.parseInt(retFlagStr);
        if (!TextUtils.isEmpty(isRealTimeStr))
            isRealTime = Boolean.parseBoolean(isRealTimeStr);
        if (!TextUtils.isEmpty(eventStartTimeStr))
            eventStartTime = Long.parseLong(eventStartTimeStr);
        else
            eventStartTime = System.currentTimeMillis();
        //事件参数
        String eventParamsStr = uri.getQueryParameter("eventParams");
        // eventParams must be a JSON object; each non-empty key is stored with its value turned
        // into text by getString, so {"lv":3} becomes lv mapped to "3". A parse error is printed
        // and the report goes out with the parameters gathered.
        HashMap<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(eventParamsStr)) {
            try {
                JSONObject jo = new JSONObject(eventParamsStr);
                Iterator<String> iterator = jo.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (!TextUtils.isEmpty(key)) {
                        String value = jo.getString(key);
                        params.put(key, value);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        EventReport.reportUserEvent(uri.getQueryParameter("eventName"),
                retFlag,
                uri.getQueryParameter("retDetail"),
                params, eventStartTime, isRealTime);
        // The reply text is fixed and does not depend on what reportUserEvent did.
        mJsBridge.sendCallback(callback, seq, sig, "report success");
    }

    /**
     * 获取设备信息
     */
    public void getdeviceInfo(Uri uri, int seq, String sig, String callback) {

        // The map returned by buildCommonParams is serialized unchanged as the reply.
        HashMap<String, Object> params = StatParams.buildCommonParams(new HashMap<String, Object>());
        JSONObject jo = new JSONObject(params);

        mJsBridge.sendCallback(callback, seq, sig, jo.toString());

    }
}
