package app.belvenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.module.immersiveicon.IImmersiveIconApi;
import com.tencent.ysdk.shell.framework.config.ConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class ImmersiveIconTest {

    @Test
    public void featureTagOpensItsPageAfterLogin() throws Exception {
        SdkServer server = Game.startServer();
        try {
            ConfigStore.getInstance().putCloudValue("YSDK_IMMERSIVE_ICON_SWITCH", "true");
            GameActivity game = Game.start().get();
            IImmersiveIconApi api = YSDKApi.getBelveNixApiInstance();
            assertEquals("YSDK_1", api.getIconVersion());

            Game.loginGuest(game);
            // Asked before the list arrives: the tag is kept and opened once the list is in.
            api.performFeature("gift");
            assertTrue(Game.idleUntil(() -> loadedUrl() != null));
            String openId = YSDKApi.getLoginRecord().open_id;
            assertTrue(loadedUrl(), loadedUrl().contains("/page/gift?openid=" + openId));
        } finally {
            server.stop();
        }
    }

    private static String loadedUrl() {
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            WebView web = findWebView(v);
            if (web != null && shadowOf(web).getLastLoadedUrl() != null) {
                return shadowOf(web).getLastLoadedUrl();
            }
        }
        return null;
    }

    private static WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
