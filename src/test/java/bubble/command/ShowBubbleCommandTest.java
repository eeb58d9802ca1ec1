package bubble.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import app.display.DisplayUtils;

import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.module.msgbox.MsgItem;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.SdkServer;
import testsupport.Game;
import testsupport.Icon;

@RunWith(RobolectricTestRunner.class)
public class ShowBubbleCommandTest {

    @Test
    public void bubbleCommandShowsTheMessageBesideTheIcon() throws Exception {
        SdkServer server = Game.startServer();
        try {
            GameActivity game = Icon.loginGuest();
            ViewGroup icon = (ViewGroup) Icon.window();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

            MsgItem item = new MsgItem();
            MsgItem.MsgAction action = new MsgItem.MsgAction();
            action.setActionType(1);
            action.setText("New gift");
            item.setMsgAction(action);
            new ShowBubbleCommand(item).execute();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));

            TextView text = (TextView) icon.getChildAt(1);
            assertEquals("New gift", text.getText().toString());
            // The icon window grew into the 139 dp bubble, its text shown
            assertEquals(DisplayUtils.dp2px(game, 139), ((WindowManager.LayoutParams) icon.getLayoutParams()).width);
            assertTrue(text.getLayoutParams().width != 0);

            // A second bubble within five seconds is dropped
            action.setText("Other");
            new ShowBubbleCommand(item).execute();
            Game.idle();
            assertEquals("New gift", text.getText().toString());
        } finally {
            server.stop();
        }
    }
}
