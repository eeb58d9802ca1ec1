package ysdk.qq.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.framework.common.ePlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class QqWakeupTest {

    /** QQ wakes the game with an account and tokens: with no local login the launch record logs in on
     *  onResume; another account is told as such and switchUser(true) logs it in. */
    @Test
    public void launchByQqLogsInWithTheLaunchRecord() throws Exception {
        SdkServer server = Game.startServer();
        try {
            ActivityController<GameActivity> controller = Game.start();
            Recorder recorder = new Recorder();
            YSDKApi.setUserListener(recorder);

            YSDKApi.handleIntent(launch("USER_A", "atk1"));
            assertTrue(Game.idleUntil(() -> recorder.wakeup != null));
            assertEquals(3302, recorder.wakeup.flag);
            controller.pause().resume();
            assertTrue(Game.idleUntil(() -> recorder.login != null));
            assertEquals(0, recorder.login.flag);
            assertEquals("USER_A", YSDKApi.getLoginRecord().open_id);
            assertEquals(0, YSDKApi.getLoginRecord().ret);
            assertEquals(1, Game.count(server, "GET /auth/qq_verify_login"));

            recorder.wakeup = null;
            recorder.login = null;
            YSDKApi.handleIntent(launch("OTHER_OPENID", "atk2"));
            assertTrue(Game.idleUntil(() -> recorder.wakeup != null));
            assertEquals(ePlatform.QQ.val(), recorder.wakeup.platform);
            assertEquals("OTHER_OPENID", recorder.wakeup.open_id);
            assertEquals(3303, recorder.wakeup.flag);
            YSDKApi.switchUser(true);
            assertTrue(Game.idleUntil(() -> recorder.login != null));
            assertEquals(0, recorder.login.flag);
            assertEquals("OTHER_OPENID", YSDKApi.getLoginRecord().open_id);
        } finally {
            server.stop();
        }
    }

    private static Intent launch(String openId, String accessToken) {
        return new Intent().putExtra("platform", "qq_m").putExtra("openid", openId)
                .putExtra("atoken", accessToken).putExtra("ptoken", "ptk");
    }
}
