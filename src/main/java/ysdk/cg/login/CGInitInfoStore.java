/*
 * Saves and loads CGInitInfo in the private shared-preferences file "sp_cg_info" of the plugin
 * context. Both methods stop early when the context or preferences are unavailable. In that case
 * loading returns CGInitInfo.EMPTY and saving does nothing.
 */
package ysdk.cg.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.ysdk.shell.framework.YsdkFramework;

import app.log.Logger2;
import app.util.PrefsGetter;

public class CGInitInfoStore {

    /**
     * Missing keys fall back to false, an empty guid and login mode 6, the same values
     * CGInitInfo.EMPTY holds. The key names must match the ones saveInitInfo writes.
     */
    public static CGInitInfo loadInitInfo() {
        Context context = YsdkFramework.getInstance().getPluginContext();
        if (context == null) {
            return CGInitInfo.EMPTY;
        }

        SharedPreferences prefs = context.getSharedPreferences("sp_cg_info", Context.MODE_PRIVATE);
        if (prefs == null) {
            return CGInitInfo.EMPTY;
        }

        boolean dynamicLoadOkhttp = PrefsGetter.getBoolean(prefs, "isDynamicLoadOkhttp", false);
        String yybGuid = PrefsGetter.getString(prefs, "yybGuid", "");
        int loginMode = PrefsGetter.getInt(prefs, "loginMode", 6);
        return new CGInitInfo(dynamicLoadOkhttp, yybGuid, loginMode);
    }

    public static void saveInitInfo(CGInitInfo info) {
        Context context = YsdkFramework.getInstance().getPluginContext();
        if (context == null) {
            return;
        }

        SharedPreferences prefs = context.getSharedPreferences("sp_cg_info", Context.MODE_PRIVATE);
        if (prefs == null) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();
        if (editor == null) {
            return;
        }
        editor.putString("yybGuid", info.getGuid());
        editor.putInt("loginMode", info.getLoginMode());
        editor.putBoolean("isDynamicLoadOkhttp", info.isDynamicLoadOkhttp());
        // commit writes synchronously and returns only after the write attempt, unlike apply.
        editor.commit();
        Logger2.info("YSDK_LOGIN", "putCGInitInfo finish");
    }
}
