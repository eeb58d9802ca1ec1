/*
 * Module holding launch state. handleIntent records a launch flag and an extra parameter from the
 * intent, and checkTorvaTec reports that flag. showTorvaTecView asks BelveNixManager to perform
 * the "torvaTec" feature and then clears the flag. sendTorvaTec forwards the conf, sig and ts of
 * each TorvaTecData to the registered OnLaunchGiftListener. gameUid is set by the host and read
 * here only for logging.
 */
package app.sdk.plugin.core.module.launchgift.impl;

import app.log.Logger2;
import a.a.a.a.module.ModuleBase;

import android.content.Intent;
import android.text.TextUtils;

import app.belvenix.BelveNixManager;

import com.tencent.ysdk.module.launchgift.OnLaunchGiftListener;

import torvatec.TorvaTecApi;
import torvatec.impl.TorvaTecData;

/**
 * Registered as "torvaTec", the name TorvaTecManager looks up. State lives in plain fields
 * with no locking.
 */
public class TorvaTecImpl extends ModuleBase implements TorvaTecApi {
    private OnLaunchGiftListener giftListener;
    /**
     * Both start as "", so the getters return "" until a value is set. setGameUID(null) stores
     * null.
     */
    private String gameUid = "";
    private String extraData = "";
    /**
     * Set only by handleIntent and cleared after showTorvaTecView, so checkTorvaTec returns
     * true once per launch at most.
     */
    private boolean launchFromYyb = false;

    public TorvaTecImpl() {
        this.moduleName = "torvaTec";
    }

    @Override
    public void onInit() {
        super.onInit();
    }

    @Override
    public boolean checkTorvaTec() {
        Logger2.info("YSDK_LAUNCH_GIFT", "checkTorvaTec" + " isLaunchFromYYB:" + launchFromYyb);
        return launchFromYyb;
    }

    @Override
    public void setGameUID(String gameUID) {
        this.gameUid = gameUID;
    }

    @Override
    public String getGameUid() {
        return gameUid;
    }

    @Override
    public String getExtraData() {
        return extraData;
    }

    @Override
    public void showTorvaTecView() {
        // An empty uid changes only the log level; the feature runs either way.
        if (TextUtils.isEmpty(getGameUid())) {
            Logger2.error("YSDK_DOCTOR", "showTorvaTecView send to sdk with extraData uid is null");
        } else {
            Logger2.info("YSDK_LAUNCH_GIFT", "showTorvaTecView send to sdk with extraData uid:" +
                    getGameUid());
        }
        // 转到图标
        BelveNixManager.getInstance().performFeature("torvaTec");
        // 调用之后重置
        launchFromYyb = false;
    }

    @Override
    public void regOnTorvaTecListener(OnLaunchGiftListener listener) {
        // The field is assigned before logging. A null listener is stored and
        // logged as "null".
        this.giftListener = listener;
        Logger2.info("YSDK_LAUNCH_GIFT", "regOnTorvaTecListener success :" + listener);
    }

    @Override
    public void sendTorvaTec(TorvaTecData torvaTecData) {
        try {
            // The listener is called only when both it and the data are non-null. Exceptions
            // thrown by the listener are caught and logged, so none reach the caller.
            if (this.giftListener != null && torvaTecData != null) {
                Logger2.info("YSDK_LAUNCH_GIFT",
                        "TorvaTec send to game success: onTorvaTecListener is calling ");
                giftListener.notifyTorvaTec(torvaTecData.conf,
                        torvaTecData.sig, torvaTecData.ts);
                Logger2.info("YSDK_LAUNCH_GIFT",
                        "TorvaTec send to game success: onTorvaTecListener is called ");
            } else {
                Logger2.error("YSDK_LAUNCH_GIFT",
                        "TorvaTec send to game has Exception: onTorvaTecListener is Null " +
                                "or torvaTecData is Null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("YSDK_LAUNCH_GIFT",
                    "TorvaTec send to game has Exception:" + e.getMessage());
        }
    }



    @Override
    public void handleIntent(Intent intent) {
        try {
            //获取应用宝透传过来的参数
            launchFromYyb = intent.getBooleanExtra("INTENT_LAUNCH_FROM_YYB", launchFromYyb);
            String extraDataFromYyb = intent.getStringExtra("INTENT_LAUNCH_FROM_YYB_PARAM");
            // A missing or empty parameter keeps the previous extraData rather than clearing it.
            if (!TextUtils.isEmpty(extraDataFromYyb)) {
                extraData = extraDataFromYyb;
            }
            Logger2.info("YSDK_LAUNCH_GIFT", "handleIntent" + " isLaunchFromYYB:" + launchFromYyb);
        } catch (Exception e) {
            Logger2.error("YSDK_LAUNCH_GIFT", "handleIntent isLaunchFromYYB fail");
        }
    }
}
