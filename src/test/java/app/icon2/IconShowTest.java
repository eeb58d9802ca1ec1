package app.icon2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.shell.framework.config.ConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.SdkServer;
import testsupport.Game;
import testsupport.Icon;

@RunWith(RobolectricTestRunner.class)
public class IconShowTest {

    @Test
    public void iconShowsOnGameActivityAfterLogin() throws Exception {
        SdkServer server = Game.startServer();
        try {
            ConfigStore.getInstance().putCloudValue("YSDK_ICON_SWITCH", "true");
            GameActivity game = Game.start().get();
            Game.loginGuest(game);
            assertEquals(0, game.loginRet.ret);

            assertTrue(Game.idleUntil(() -> Icon.window() != null));
            assertTrue(server.requests().contains("GET /icon/myapp_game_assist_menu"));
            View icon = Icon.window();
            assertEquals(View.VISIBLE, icon.getVisibility());
            assertTrue(icon.isAttachedToWindow());
        } finally {
            server.stop();
        }
    }
}
