package app.wx.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.impl.wx.qrcode.QRActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class WxQrLoginTest {

    /** Without the chat app, login opens the QR screen; the scanned code signs the user in. */
    @Test
    public void qrScanLogsIn() throws Exception {
        SdkServer server = Game.startServer();
        try {
            WXAPIFactory.setAppInstalled(false);
            ActivityController<GameActivity> controller = Game.start();
            GameActivity game = controller.get();
            game.loginRet = null;
            game.login(ePlatform.WX);
            assertTrue(Game.idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null));
            Intent started = shadowOf(game).getNextStartedActivity();
            assertEquals(QRActivity.class.getName(), started.getComponent().getClassName());

            QRActivity qr = Robolectric.buildActivity(QRActivity.class, started).setup().get();
            assertTrue(Game.idleUntil(() -> server.requests().contains("GET /auth/wx_scan_code_login")));
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertTrue(Game.idleUntil(qr::isFinishing));

            controller.pause().resume();
            assertTrue(Game.idleUntil(() -> game.loginRet != null));
            assertEquals(0, game.loginRet.ret);
            assertEquals(ePlatform.WX.val(), game.loginRet.platform);
            assertTrue(server.requests().contains("GET /auth/wx_verify_code"));
        } finally {
            server.stop();
        }
    }
}
