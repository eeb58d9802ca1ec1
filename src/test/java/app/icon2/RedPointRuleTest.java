package app.icon2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.ysdk.example.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class RedPointRuleTest {

    @Test
    public void redPointShowsOnlyForANewerTimestamp() throws Exception {
        SdkServer server = Game.startServer();
        try {
            GameActivity game = Game.start().get();
            Game.loginGuest(game);
            assertEquals(0, game.loginRet.ret);

            // Nothing seen yet: any timestamp shows
            assertTrue(RedPointManager.needShowRedPoint("gift", "100"));
            // Seen at 100: the same timestamp no longer shows, a newer one does
            RedPointManager.updateRedPointState("gift", "100");
            assertFalse(RedPointManager.needShowRedPoint("gift", "100"));
            assertTrue(RedPointManager.needShowRedPoint("gift", "150"));
            // An older timestamp does not move the seen one back
            RedPointManager.updateRedPointState("gift", "50");
            assertFalse(RedPointManager.needShowRedPoint("gift", "80"));
            // Kept per item
            assertTrue(RedPointManager.needShowRedPoint("service", "80"));
            // Empty ids or timestamps never show
            assertFalse(RedPointManager.needShowRedPoint("", "100"));
            assertFalse(RedPointManager.needShowRedPoint("gift", ""));
        } finally {
            server.stop();
        }
    }
}
