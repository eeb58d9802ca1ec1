package app.icon2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.display.resource.ResourceUtils;

import com.tencent.ysdk.example.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.SdkServer;
import testsupport.Game;
import testsupport.Icon;

@RunWith(RobolectricTestRunner.class)
public class RedPointRuleTest {

    @Test
    public void redPointShowsOnlyForANewerTimestamp() throws Exception {
        SdkServer server = Game.startServer();
        try {
            // A menu item with a red point (last_ts 100): the icon shows its red dot after login
            server.addMenuItem("event", 100);
            GameActivity game = Icon.loginGuest();
            assertEquals(0, game.loginRet.ret);
            assertTrue(Game.idleUntil(RedPointRuleTest::redDotShown));

            // Nothing seen yet: any timestamp shows
            assertTrue(RedPointManager.needShowRedPoint("event", "100"));
            // Seen at 100: the same timestamp no longer shows, a newer one does
            RedPointManager.updateRedPointState("event", "100");
            assertFalse(RedPointManager.needShowRedPoint("event", "100"));
            assertTrue(RedPointManager.needShowRedPoint("event", "150"));
            // An older timestamp does not move the seen one back
            RedPointManager.updateRedPointState("event", "50");
            assertFalse(RedPointManager.needShowRedPoint("event", "80"));
            // Kept per item
            assertTrue(RedPointManager.needShowRedPoint("service", "80"));
            // Empty ids or timestamps never show
            assertFalse(RedPointManager.needShowRedPoint("", "100"));
            assertFalse(RedPointManager.needShowRedPoint("event", ""));
        } finally {
            server.stop();
        }
    }

    private static boolean redDotShown() {
        for (String side : new String[]{"l", "r", "u", "d"}) {
            if (Icon.window().findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_icon_red" + side)).getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }
}
