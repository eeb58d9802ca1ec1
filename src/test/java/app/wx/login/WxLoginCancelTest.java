package app.wx.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class WxLoginCancelTest {

    /** A cancelled or denied chat-app answer fails the login without asking the server. */
    @Test
    public void cancelAndDenyFailLogin() throws Exception {
        SdkServer server = Game.startServer();
        try {
            ActivityController<GameActivity> controller = Game.start();
            GameActivity game = controller.get();
            int[] flags = new int[2];
            int[] codes = {BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED};
            for (int i = 0; i < codes.length; i++) {
                game.loginRet = null;
                Intent answer = new Intent(Intent.ACTION_VIEW);
                answer.putExtra("wx_callback", "onResp");
                answer.putExtra("wx_transaction", "YSDKAuthLogin");
                answer.putExtra("wx_errCode", codes[i]);
                YSDKApi.handleIntent(answer);
                controller.pause().resume();
                assertTrue(Game.idleUntil(() -> game.loginRet != null));
                assertEquals(1, game.loginRet.ret);
                flags[i] = game.loginRet.flag;
            }
            assertEquals(2002, flags[0]);
            assertEquals(2003, flags[1]);
            assertFalse(server.requests().contains("GET /auth/wx_verify_code"));
        } finally {
            server.stop();
        }
    }
}
