package bubble.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import app.bubble.anim.FloatIcon;
import app.display.DisplayUtils;

import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.config.ConfigStore;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class ShowBubbleCommandTest {

    @Test
    public void bubbleCommandShowsTheMessageBesideTheIcon() throws Exception {
        SdkServer server = Game.startServer();
        try {
            ConfigStore.getInstance().putCloudValue("YSDK_ICON_SWITCH", "true");
            GameActivity game = Game.start().get();
            game.loginRet = null;
            game.login(ePlatform.Guest);
            assertTrue(Game.idleUntil(() -> game.loginRet != null && iconWindow() != null));
            ViewGroup icon = (ViewGroup) iconWindow();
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

    static View iconWindow() {
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v instanceof FloatIcon) {
                return v;
            }
        }
        return null;
    }
}
