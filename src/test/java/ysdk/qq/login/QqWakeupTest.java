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

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class QqWakeupTest {

    @Test
    public void launchByQqWithAnotherAccountNotifiesDifferentAccount() throws Exception {
        SdkServer server = Game.startServer();
        try {
            GameActivity game = Game.start().get();
            QqSignIn.login(game);
            assertEquals(0, game.loginRet.ret);

            Recorder recorder = new Recorder();
            YSDKApi.setUserListener(recorder);
            YSDKApi.handleIntent(new Intent().putExtra("platform", "qq_m").putExtra("openid", "OTHER_OPENID")
                    .putExtra("atoken", "atk2").putExtra("ptoken", "ptk2"));
            assertTrue(Game.idleUntil(() -> recorder.wakeup != null));

            assertEquals(ePlatform.QQ.val(), recorder.wakeup.platform);
            assertEquals("OTHER_OPENID", recorder.wakeup.open_id);
            assertEquals(3303, recorder.wakeup.flag);
        } finally {
            server.stop();
        }
    }
}
