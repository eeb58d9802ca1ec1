package app.msgbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import app.display.resource.ResourceUtils;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import server.SdkServer;
import testsupport.Game;
import testsupport.Icon;

@RunWith(RobolectricTestRunner.class)
public class MsgBoxShowTest {

    @Test
    public void gameAndServerMessagesShowAsPopViewTipsViewAndPage() throws Exception {
        SdkServer server = Game.startServer();
        try {
            server.addMessage(2, 0, 5, "Event", "Starts now", null);
            server.addMessage(1, 0, 5, "Gift", "Gift", null);
            server.addMessage(4, 1, 5, "News", "Read more", null);
            server.addMessage(3, 0, 5, "Hi", "Welcome back", null);
            GameActivity game = Game.start().get();
            Game.loginGuest(game);
            ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));

            // A message pushed as JSON text, pop-up type: the pop view shows it; its X closes it.
            YSDKApi.getMsgBoxApiInstance().showMsgBoxObj("{\"message_id\":\"m1\",\"message_type\":1,"
                    + "\"title\":\"Sale\",\"text\":\"Half price\",\"push_button_text\":\"Go\"}");
            assertTrue(Game.idleUntil(() -> Icon.find(windows, PopView.class) != null));
            PopView pop = Icon.find(windows, PopView.class);
            assertEquals("Sale", ((TextView) pop.findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_forcepop_title"))).getText().toString());
            pop.findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_forcepop_xx")).performClick();
            Game.idle();
            assertFalse(windows.getViews().contains(pop));

            // The server's messages of each type come in one pull 3 s after login and are due together 5 s
            // later: each view shows its own message, the toast its text, and the H5 message opens its page.
            assertTrue(Game.runUntil(() -> Icon.find(windows, TipsView.class) != null && Icon.find(windows, PopView.class) != null));
            TipsView tips = Icon.find(windows, TipsView.class);
            assertEquals("Starts now", ((TextView) tips.findViewById(ResourceUtils.getViewId("ysdk_msg_box_tips_msg"))).getText().toString());
            assertEquals("Gift", ((TextView) Icon.find(windows, PopView.class).findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_forcepop_title"))).getText().toString());
            assertTrue(ShadowToast.showedToast("Welcome back"));
            assertTrue(Game.runUntil(() -> String.valueOf(Icon.loadedUrl()).contains("/page/msg_booked2")));
        } finally {
            server.stop();
        }
    }
}
