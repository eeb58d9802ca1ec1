/*
 * Lazily built singleton that owns the floating debug icon and the config panel, both created from
 * the framework's plugin context on the first getInstance call. The environment actions write or
 * remove the one preference key key_debug_http_domain, and the panel tells the tester a restart is
 * needed. The window manager sits in a static field, taken from the activity given to showIcon or
 * else from the framework's current activity. Both views fetch it through getWindowManager before
 * attaching. getDebugInfo builds the summary that the panel shows and copies.
 */
package ysdk.debug;

import ysdk.debug.view.DebugConfigView;
import ysdk.debug.view.DebugIconView;

import app.util.PrefsUtils;
import app.thread.ThreadManager;
import app.zenvario.ZenvaRioManager;
import app.user.UserManager;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.WindowManager;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YsdkFramework;

public class DebugManager {
    private DebugIconView iconView;
    private DebugConfigView configView;
    /**
     * Shared with both views; showIcon overwrites it with each new activity, and getWindowManager
     * fills it only while it is still null.
     */
    private static WindowManager windowManager;
    private static DebugManager instance;

    private DebugManager(Context context) {
        iconView = new DebugIconView(context);
        configView = new DebugConfigView(context);
    }

    /**
     * Checks, locks, then checks again so that concurrent first callers build one instance; later
     * calls return it without locking.
     */
    public static DebugManager getInstance() {
        if (instance == null) {
            synchronized (DebugManager.class) {
                if (instance == null) {
                    instance = new DebugManager(YsdkFramework.getInstance().getPluginContext());
                }
            }
        }
        return instance;
    }

    public void switchToFormal(){
        PrefsUtils.put("key_debug_http_domain", "https://ysdk.qq.com");
    }

    public void switchToSandbox(){
        PrefsUtils.put("key_debug_http_domain", "https://ysdktest.qq.com");
    }

    public void clearDebugConfig(){
        PrefsUtils.remove("key_debug_http_domain");
    }

    /**
     * Keeps this activity's window manager for both views, then queues show on the main thread
     * after 3000 ms; a second call queues a second show, which show handles by updating the
     * already attached icon.
     */
    public void showIcon(Activity activity){
        //3秒后显示悬浮球
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        ThreadManager.getInstance().postToMainDelayed(new Runnable() {
            @Override
            public void run() {
                iconView.show();
            }
        },3000);
    }

    public void showConfigView() {
        configView.refreshView();
    }

    public void hideIcon(){
        iconView.hide();
    }

    public WindowManager getWindowManager() {
        if (windowManager == null){
            windowManager = (WindowManager) YsdkFramework.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    public String getCurrentDomain(){
        return YsdkFramework.getInstance().getDebugUrl();
    }

    /**
     * Each entry ends with a newline except the last anti-addiction line, so replacing newlines
     * with commas, as the copy action does, turns the summary into one comma-separated line.
     */
    public String getDebugInfo(){
        StringBuilder builder = new StringBuilder();
        UserLoginRet ret = getLoginRet();

        builder.append("pkgName: ").append(YsdkFramework.getInstance().getPackageName()).append("\n");
        builder.append("appid: ").append(YsdkFramework.getInstance().getQqAppId()).append("\n");
        builder.append("ysdk_version: ").append(YsdkFramework.getInstance().getVersion()).append("\n");
        builder.append("wx_appkey: ").append(YsdkFramework.getInstance().getWxAppId()).append("\n");
        builder.append("qimei: ").append(YSDKApi.getQImei()).append("\n");
        builder.append("qimei36: ").append(YSDKApi.getQImei36()).append("\n");
        builder.append("openid: ").append(ret.open_id).append("\n");
        builder.append("pf: ").append(ret.pf).append("\n");
        builder.append("pfkey: ").append(ret.pf_key).append("\n");
        builder.append("防沉迷时长(秒，每5分钟刷新一次)：").append(ZenvaRioManager.getInstance().getStatus());
        return builder.toString();
    }

    UserLoginRet getLoginRet(){
        return UserManager.getInstance().getLoginRecord();
    }
    public void copyToClipboard(String text) {
        ClipboardManager clipboardManager = (ClipboardManager) YsdkFramework.getInstance().getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", text));
    }
}
