package app.msgbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.pay.PayRet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import server.SdkServer;
import testsupport.Game;
import ysdk.qq.login.QqSignIn;

@RunWith(RobolectricTestRunner.class)
public class MsgBoxAfterLoginTest {

    @Test
    public void welcomeMessageIsToastedOnceAfterLogin() throws Exception {
        SdkServer server = Game.startServer();
        try {
            GameActivity game = Game.start().get();
            Game.loginGuest(game);
            String guest = game.loginRet.open_id;

            assertTrue(Game.runUntil(() -> ("Signed in as " + guest).equals(ShadowToast.getTextOfLatestToast())));
            assertTrue(server.requests().contains("GET /msg/msg_push"));
            Map<String, MsgItem> stored = (Map<String, MsgItem>) ObjectStorage.loadObject("YSDK MSGBOX" + guest);
            assertEquals(0, stored.get("welcome_" + guest).getShowFrequency());

            // Another account in between, then the guest again: the shown welcome is listed in
            // msg_list, so the server sends it no more and no second toast appears.
            YSDKApi.logout();
            QqSignIn.login(game);
            assertTrue(game.loginRet != null);
            String qq = game.loginRet.open_id;
            assertTrue(Game.runUntil(() -> ("Signed in as " + qq).equals(ShadowToast.getTextOfLatestToast())));
            int toasts = ShadowToast.shownToastCount();
            int pulls = Game.count(server, "GET /msg/msg_push");

            // This pull also closes pay, before any pay call: the game's recharge is refused with the server's message.
            server.setPayClosed("Pay is closed");
            YSDKApi.logout();
            Game.loginGuest(game);
            assertEquals(guest, game.loginRet.open_id);
            assertTrue(Game.runUntil(() -> Game.count(server, "GET /msg/msg_push") > pulls));
            Thread.sleep(500);
            Game.idle();
            assertEquals(toasts, ShadowToast.shownToastCount());
            AtomicReference<PayRet> result = new AtomicReference<>();
            YSDKApi.recharge("1", "60", false, null, "ext-1", result::set);
            assertTrue(Game.runUntil(() -> "Pay is closed".equals(ShadowToast.getTextOfLatestToast())));
            assertNull(result.get());
        } finally {
            server.stop();
        }
    }
}
