package ysdk.qq.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.framework.common.ePlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class QqLoginCancelTest {

    @Test
    public void userBackingOutOfQqAuthorisationGivesCancelled() throws Exception {
        SdkServer server = Game.startServer();
        try {
            GameActivity game = Game.start().get();
            game.loginRet = null;
            game.login(ePlatform.QQ);
            Game.idle();
            ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
            YSDKApi.onActivityResult(request.requestCode, Activity.RESULT_CANCELED, null);
            assertTrue(Game.idleUntil(() -> game.loginRet != null));

            assertEquals(1, game.loginRet.ret);
            assertEquals(1001, game.loginRet.flag);
            assertEquals(ePlatform.QQ.val(), game.loginRet.platform);
            assertFalse(server.requests().contains("GET /auth/qq_verify_login"));
        } finally {
            server.stop();
        }
    }
}
