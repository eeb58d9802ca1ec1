package app.belvenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.module.immersiveicon.IImmersiveIconApi;
import com.tencent.ysdk.shell.framework.config.ConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import server.SdkServer;
import testsupport.Game;
import testsupport.Icon;

@RunWith(RobolectricTestRunner.class)
public class ImmersiveIconTest {

    @Test
    public void featureTagOpensItsPageAfterLogin() throws Exception {
        SdkServer server = Game.startServer();
        try {
            ConfigStore.getInstance().putCloudValue("YSDK_IMMERSIVE_ICON_SWITCH", "true");
            server.addMenuItem("event", 100);
            GameActivity game = Game.start().get();
            IImmersiveIconApi api = YSDKApi.getBelveNixApiInstance();
            assertEquals("YSDK_1", api.getIconVersion());
            // Registered before the list arrives: told of the red item once it is in.
            Map<String, Boolean> states = new HashMap<>();
            api.regOnStateChangeListener(states::put);

            Game.loginGuest(game);
            // Asked before the list arrives: the tag is kept and opened once the list is in.
            api.performFeature("gift");
            assertTrue(Game.idleUntil(() -> Icon.loadedUrl() != null));
            String openId = YSDKApi.getLoginRecord().open_id;
            assertTrue(Icon.loadedUrl(), Icon.loadedUrl().contains("/page/gift?openid=" + openId));
            assertTrue(Game.idleUntil(() -> Boolean.TRUE.equals(states.get("event"))));
        } finally {
            server.stop();
        }
    }
}
