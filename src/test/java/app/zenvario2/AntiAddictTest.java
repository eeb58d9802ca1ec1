package app.zenvario2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.antiaddiction.model.CertificationRect;
import com.tencent.ysdk.shell.framework.config.SwitchConfig;
import com.tencent.ysdk.shell.framework.web.browser.BrowserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.atomic.AtomicReference;

import server.SdkServer;
import testsupport.Game;
import testsupport.Icon;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictTest {

    /** With anti-addiction switched on by the start's cloud pull, a guest plays: a play-time limit booked on the server
     *  reaches the game's listener once the play time is reported, and the game's report of carrying it out
     *  reaches the server. Booked as not real-name, the guest signs in again: the game hears "need register",
     *  the server's real-name page opens, and its registration closes the page and reaches the game;
     *  certification answers "not real-name". */
    @Test
    public void playTimeLimitExecuteReportAndRealNameRegistration() throws Exception {
        SdkServer server = Game.startServer();
        try {
            server.setCloudSettings(0, null, "{\"YSDK_ZENVARIO_SWITCH\":\"true\"}");
            ActivityController<GameActivity> controller = Game.start();
            assertTrue(Game.idleUntil(() -> SwitchConfig.getBoolean("YSDK_ZENVARIO_SWITCH", false)));
            GameActivity game = controller.get();
            Game.loginGuest(game);
            String openId = game.loginRet.open_id;
            AtomicReference<AntiAddictRet> limit = new AtomicReference<>();
            YSDKApi.setAntiAddictListener(new AntiAddictListener() {
                @Override
                public void onLoginLimitNotify(AntiAddictRet ret) {
                }

                @Override
                public void onTimeLimitNotify(AntiAddictRet ret) {
                    limit.set(ret);
                }
            });
            server.setPlayTimeLimit(0);
            controller.pause().stop();
            assertTrue(Game.idleUntil(() -> limit.get() != null));
            assertEquals(2, limit.get().type);
            controller.start().resume();
            YSDKApi.reportAntiAddictExecute(limit.get(), System.currentTimeMillis() / 1000);
            assertTrue(Game.idleUntil(() -> server.requests().contains("GET /hope/reportExecute")));

            server.setNotRealName(openId);
            Game.loginGuest(game);
            assertEquals(3103, game.loginRet.flag);

            AtomicReference<WebView> window = new AtomicReference<>();
            assertTrue(Game.idleUntil(() -> {
                for (View v : WindowManagerGlobal.getInstance().getWindowViews())
                    if (Icon.findWebView(v) != null)
                        window.set(Icon.findWebView(v));
                return window.get() != null;
            }));
            WebView page = window.get();
            ShadowWebView shadow = shadowOf(page);
            assertTrue(shadow.getLastLoadedUrl().endsWith("/page/realname?openid=" + openId));
            game.loginRet = null;
            shadow.getWebViewClient().shouldOverrideUrlLoading(page, "jsb://registerRealName/1/onRegistered");
            assertTrue(Game.idleUntil(() -> game.loginRet != null));
            assertEquals(0, game.loginRet.ret);
            assertEquals(0, game.loginRet.flag);
            assertEquals(openId, game.loginRet.open_id);
            assertNull(BrowserManager.getBrowser(16));

            AtomicReference<CertificationRect> rect = new AtomicReference<>();
            YSDKApi.queryCertification(rect::set);
            assertTrue(Game.idleUntil(() -> rect.get() != null));
            assertEquals(0, rect.get().code);
            assertEquals(0, rect.get().isRealName);
        } finally {
            server.stop();
        }
    }
}
