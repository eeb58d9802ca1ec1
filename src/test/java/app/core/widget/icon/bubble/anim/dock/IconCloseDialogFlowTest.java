package app.core.widget.icon.bubble.anim.dock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.bubble.anim.IconViewPrefs;
import app.display.resource.ResourceUtils;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.SdkServer;
import testsupport.Game;
import testsupport.Icon;

@RunWith(RobolectricTestRunner.class)
public class IconCloseDialogFlowTest {

    @Test
    public void iconDroppedOnRemoveAreaIsHiddenAfterConfirm() throws Exception {
        SdkServer server = Game.startServer();
        try {
            GameActivity game = Icon.loginGuest();
            View icon = Icon.window();

            // The icon window holds the bubble, the icon view (which takes the touches) comes first in it
            View touch = ((android.view.ViewGroup) icon).getChildAt(0);
            long t = SystemClock.uptimeMillis();
            touch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
            touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
            Game.idle();
            // The remove area's window has gravity BOTTOM, which Robolectric does not apply: its window
            // stands at the top of the screen, so the icon is dropped there, over the remove image.
            touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 160, 10, 0));
            Game.idle();
            touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 160, 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof IconCloseDialog);
            assertTrue(dialog.isShowing());
            dialog.findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_confirm_close")).performClick();
            Game.idle();

            assertFalse(dialog.isShowing());
            assertEquals(View.GONE, icon.getVisibility());
            assertEquals(1, IconViewPrefs.getCloseCount(YSDKApi.getLoginRecord().open_id));
        } finally {
            server.stop();
        }
    }
}
