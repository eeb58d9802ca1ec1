package ysdk.qq.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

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
public class QqLoginRefusedTest {

    @Test
    public void serverRefusingTheQqTokenFailsTheLoginAndStoresNothing() throws Exception {
        SdkServer server = Game.startServer();
        try {
            GameActivity game = Game.start().get();
            game.loginRet = null;
            game.login(ePlatform.QQ);
            Game.idle();
            ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
            // The QQ app answers without an openid: the server refuses to verify.
            Intent answer = new Intent().putExtra("key_response", "{\"openid\":\"\",\"access_token\":\"atk\","
                    + "\"pay_token\":\"ptk\",\"expires_in\":\"2592000\",\"pf\":\"pf\",\"pfkey\":\"pfkey\"}");
            YSDKApi.onActivityResult(request.requestCode, Activity.RESULT_OK, answer);
            assertTrue(Game.idleUntil(() -> game.loginRet != null));

            assertEquals(1, game.loginRet.ret);
            assertEquals(1002, game.loginRet.flag);
            assertTrue(server.requests().contains("GET /auth/qq_verify_login"));
            assertEquals(1, YSDKApi.getLoginRecord().ret);
        } finally {
            server.stop();
        }
    }
}
