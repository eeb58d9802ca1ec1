package app.msgbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import app.display.resource.ResourceUtils;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.YsdkFramework;
import com.tencent.ysdk.shell.framework.web.browser.BrowserManager;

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
    public void gameMessagesShowAsPopViewAndTipsView() throws Exception {
        SdkServer server = Game.startServer();
        try {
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

            // Ready items of each type in a row, as one pull delivers them: each view shows its own
            // message, the toast its text, and the H5 message opens its page.
            YSDKApi.getMsgBoxApiInstance().showMsgBoxObj(msg("m2", 2, "Starts now", ""));
            YSDKApi.getMsgBoxApiInstance().showMsgBoxObj(msg("m3", 1, "Gift", ""));
            YSDKApi.getMsgBoxApiInstance().showMsgBoxObj(msg("m4", 4, "News", YsdkFramework.getInstance().getDebugUrl() + "/page/notice"));
            YSDKApi.getMsgBoxApiInstance().showMsgBoxObj(msg("m5", 3, "Welcome back", ""));
            assertTrue(Game.idleUntil(() -> Icon.find(windows, TipsView.class) != null));
            TipsView tips = Icon.find(windows, TipsView.class);
            assertEquals("Starts now", ((TextView) tips.findViewById(ResourceUtils.getViewId("ysdk_msg_box_tips_msg"))).getText().toString());
            assertEquals("Gift", ((TextView) Icon.find(windows, PopView.class).findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_forcepop_title"))).getText().toString());
            assertEquals("Welcome back", ShadowToast.getTextOfLatestToast());
            assertNotNull(BrowserManager.getBrowser(8));
        } finally {
            server.stop();
        }
    }

    private static MsgItem msg(String id, int type, String text, String h5Url) {
        MsgItem item = new MsgItem();
        item.setMessageId(id);
        item.setMessageType(type);
        item.setTitle(text);
        item.setText(text);
        item.setH5Url(h5Url);
        return item;
    }
}
