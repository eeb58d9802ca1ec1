package torvatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.module.launchgift.ILaunchGiftApi;
import com.tencent.ysdk.shell.framework.config.ConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.SdkServer;
import testsupport.Game;
import testsupport.Icon;

@RunWith(RobolectricTestRunner.class)
public class LaunchGiftTest {

    /** The app store launches the game with its extras: the game sees the launch gift once, and the
     *  store's data is kept for the gift page; showing the gift view opens the game menu's gift page and uses it up. */
    @Test
    public void launchFromStoreIsSeenOnceAndOpensTheGiftPage() throws Exception {
        SdkServer server = Game.startServer();
        try {
            server.addMenuItem("torvaTec", 0);
            // The gift view opens in the float-ball pages, which the game switches on.
            ConfigStore.getInstance().putCloudValue("YSDK_IMMERSIVE_ICON_SWITCH", "true");
            Game.prepareDevice();
            YSDKApi.init(RuntimeEnvironment.getApplication(), null);
            Intent launch = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                    .putExtra("INTENT_LAUNCH_FROM_YYB", true)
                    .putExtra("INTENT_LAUNCH_FROM_YYB_PARAM", "store-guid-1");
            GameActivity game = Robolectric.buildActivity(GameActivity.class, launch).setup().get();
            Game.idle();

            ILaunchGiftApi gift = YSDKApi.getTorvaTecApiInstance();
            assertTrue(gift.checkTorvaTec());
            assertEquals("store-guid-1", TorvaTecHelper.getExtraData());
            gift.setGameUID("uid-7");
            assertEquals("uid-7", TorvaTecHelper.getGameUid());
            Game.loginGuest(game);
            gift.showTorvaTecView();
            assertFalse(gift.checkTorvaTec());
            assertTrue(Game.idleUntil(() -> String.valueOf(Icon.loadedUrl()).contains("/page/torvaTec?openid=" + game.loginRet.open_id)));
            // the game takes its gift listener off again
            gift.regOnTorvaTecListener(null);
        } finally {
            server.stop();
        }
    }
}
