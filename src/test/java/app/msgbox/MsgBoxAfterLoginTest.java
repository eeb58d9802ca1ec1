package app.msgbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.tencent.tauth.AuthActivity;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.msgbox.MsgItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class MsgBoxAfterLoginTest {

    @Test
    public void welcomeMessageIsToastedOnceAfterLogin() throws Exception {
        SdkServer server = Game.startServer();
        try {
            GameActivity game = Game.start().get();
            game.loginRet = null;
            game.login(ePlatform.Guest);
            assertTrue(Game.idleUntil(() -> game.loginRet != null));
            String guest = game.loginRet.open_id;

            assertTrue(until(() -> ("Signed in as " + guest).equals(ShadowToast.getTextOfLatestToast())));
            assertTrue(server.requests().contains("GET /msg/msg_push"));
            Map<String, MsgItem> stored = (Map<String, MsgItem>) ObjectStorage.loadObject("YSDK MSGBOX" + guest);
            assertEquals(0, stored.get("welcome_" + guest).getShowFrequency());

            // Another account in between, then the guest again: the shown welcome is listed in
            // msg_list, so the server sends it no more and no second toast appears.
            YSDKApi.logout();
            qqLogin(game);
            String qq = game.loginRet.open_id;
            assertTrue(until(() -> ("Signed in as " + qq).equals(ShadowToast.getTextOfLatestToast())));
            int toasts = ShadowToast.shownToastCount();
            int pulls = count(server, "GET /msg/msg_push");

            YSDKApi.logout();
            game.loginRet = null;
            game.login(ePlatform.Guest);
            assertTrue(Game.idleUntil(() -> game.loginRet != null));
            assertEquals(guest, game.loginRet.open_id);
            assertTrue(until(() -> count(server, "GET /msg/msg_push") > pulls));
            Thread.sleep(500);
            Game.idle();
            assertEquals(toasts, ShadowToast.shownToastCount());
        } finally {
            server.stop();
        }
    }

    /** Like Game.idleUntil, but the device clock runs too: the pull starts 3 s after a login. */
    private static boolean until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    private static int count(SdkServer server, String request) {
        int n = 0;
        for (String r : server.requests()) {
            if (request.equals(r)) {
                n++;
            }
        }
        return n;
    }

    private static void qqLogin(GameActivity game) throws InterruptedException {
        game.loginRet = null;
        game.login(ePlatform.QQ);
        Game.idle();
        ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
        Activity auth = Robolectric.buildActivity(AuthActivity.class, request.intent).setup().get();
        Intent data = shadowOf(auth).getResultIntent();
        YSDKApi.onActivityResult(request.requestCode, shadowOf(auth).getResultCode(), data);
        assertTrue(Game.idleUntil(() -> game.loginRet != null));
    }
}
