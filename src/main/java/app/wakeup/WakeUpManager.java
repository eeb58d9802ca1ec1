package app.wakeup;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import app.log.Logger2;
import app.util.PrefsUtils;

import com.tencent.ysdk.shell.framework.YsdkFramework;

/**
 * 启动时按云端开关唤醒应用宝（启动其服务），每天最多 maxTimes 次，失败时重试 retryTimes 次
 */
public class WakeUpManager {
    private static final String TAG = "YSDK_WAKE";
    private static volatile WakeUpManager instance;

    public static WakeUpManager getInstance() {
        if (instance == null) {
            synchronized (WakeUpManager.class) {
                if (instance == null) {
                    instance = new WakeUpManager();
                }
            }
        }
        return instance;
    }

    public void tryWakeUp(WakeUpParams params) {
        if (!params.wakeSwitch || params.yybPackageInfo == null
                || params.yybPackageInfo.versionCode < params.minYybVersion) {
            Logger2.info(TAG, "wake up off or yyb not supported");
            return;
        }
        // 次数按天计算，上次唤醒不在今天时从 0 开始
        int count = DateUtils.isToday(params.lastWakeUp.timestamp) ? params.lastWakeUp.count : 0;
        if (count >= params.maxTimes) {
            Logger2.info(TAG, "wake up times reach max " + count);
            return;
        }
        Context context = YsdkFramework.getInstance().getContext();
        Intent intent = new Intent("com.tencent.ysdk.framework.communicate.PipeService");
        intent.setPackage("com.tencent.android.qqdownloader");
        for (int i = 0; i <= params.retryTimes; i++) {
            try {
                if (context.startService(intent) != null) {
                    PrefsUtils.put("KEY_LAST_WAKE_TIME_STAMP", System.currentTimeMillis());
                    PrefsUtils.put("KEY_LAST_WAKE_COUNT", count + 1);
                    Logger2.info(TAG, "wake up yyb succ");
                    return;
                }
            } catch (Exception e) {
                Logger2.info(TAG, "wake up yyb fail " + e.getMessage());
            }
        }
    }
}
