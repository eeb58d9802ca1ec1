/*
 * Reports total play time periodically. Each completion measures seconds since the task was
 * created and sends them as a YSDK_Game_GameTime event with the current login record's platform
 * and open id.
 */
package app.user.login;

import app.log.Logger2;
import app.stat.EventReport;
import app.user.UserManager;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.progress.ProgressTracker;

import java.util.HashMap;

public class GameDurationTask extends ProgressTracker {
    /**
     * 游戏总在线时长
     */
    private long gameTime = 0;
    /**
     * 启动游戏的时间
     */
    private long startTime = System.currentTimeMillis() / 1000;
    /**
     * Returned by getTotal; onComplete raises it from 1 to 5 once play passes 600 seconds, for
     * example 700 seconds elapsed gives 5.
     */
    private int interval = 1;

    public GameDurationTask() {
        super("YSDKDuration");
    }

    @Override
    public int getTotal() {
        return interval;
    }

    @Override
    protected int getOffset() {
        return 1;
    }

    @Override
    public void onComplete() {
        gameTime = (System.currentTimeMillis() / 1000) - startTime;
        if (gameTime < 600) {
            interval = 1;
        } else {
            interval = 5;
        }
        Logger2.info("YSDKDuration", "Game time Duration :" + gameTime);
        HashMap<String, String> params = new HashMap<>();
        params.put("gameType", String.valueOf(5));
        params.put("gameTime", String.valueOf(gameTime));
        // localTime carries the start time in seconds, not the report time.
        params.put("localTime", String.valueOf(startTime));
        UserLoginRet loginRet = UserManager.getInstance().getLoginRecord();
        EventReport.reportPlatformUserEvent("YSDK_Game_GameTime", 0, "", loginRet.platform, loginRet.open_id, params, System.currentTimeMillis(), false);
    }
}
