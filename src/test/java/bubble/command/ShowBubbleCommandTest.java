package bubble.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import app.display.DisplayUtils;
import app.display.resource.ResourceUtils;
import app.msgbox.PopView;

import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.module.msgbox.MsgItem;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import server.SdkServer;
import testsupport.Game;
import testsupport.Icon;

@RunWith(RobolectricTestRunner.class)
public class ShowBubbleCommandTest {

    @Test
    public void closedServerMessageShowsItsBubbleBesideTheIcon() throws Exception {
        SdkServer server = Game.startServer();
        try {
            server.addMessage(1, 0, 5, "Sale", "Half price", "New gift");
            GameActivity game = Icon.loginGuest();
            ViewGroup icon = (ViewGroup) Icon.window();
            ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));

            // The pop-up comes with the pull after login; closing it shows its bubble
            assertTrue(Game.runUntil(() -> Icon.find(windows, PopView.class) != null));
            Icon.find(windows, PopView.class).findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_forcepop_xx")).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));

            TextView text = (TextView) icon.getChildAt(1);
            assertEquals("New gift", text.getText().toString());
            // The icon window grew into the 139 dp bubble, its text shown
            assertEquals(DisplayUtils.dp2px(game, 139), ((WindowManager.LayoutParams) icon.getLayoutParams()).width);
            assertTrue(text.getLayoutParams().width != 0);

            // A second bubble within five seconds is dropped
            MsgItem item = new MsgItem();
            MsgItem.MsgAction action = new MsgItem.MsgAction();
            action.setActionType(1);
            action.setText("Other");
            item.setMsgAction(action);
            new ShowBubbleCommand(item).execute();
            Game.idle();
            assertEquals("New gift", text.getText().toString());
        } finally {
            server.stop();
        }
    }
}
