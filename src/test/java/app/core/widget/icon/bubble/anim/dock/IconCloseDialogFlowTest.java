package app.core.widget.icon.bubble.anim.dock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import app.bubble.anim.FloatIconView;
import app.bubble.anim.IconViewPrefs;
import app.display.resource.ResourceUtils;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.config.ConfigStore;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class IconCloseDialogFlowTest {

    @Test
    public void iconDroppedOnRemoveAreaIsHiddenAfterConfirm() throws Exception {
        SdkServer server = Game.startServer();
        try {
            ConfigStore.getInstance().putCloudValue("YSDK_ICON_SWITCH", "true");
            GameActivity game = Game.start().get();
            game.loginRet = null;
            game.login(ePlatform.Guest);
            assertTrue(Game.idleUntil(() -> game.loginRet != null && iconView() != null));
            View icon = iconView();

            long t = SystemClock.uptimeMillis();
            icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
            icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
            Game.idle();
            // The remove area's window has gravity BOTTOM, which Robolectric does not apply: its window
            // stands at the top of the screen, so the icon is dropped there, over the remove image.
            icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 160, 10, 0));
            Game.idle();
            icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 160, 10, 0));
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

    static View iconView() {
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v instanceof FloatIconView) {
                return v;
            }
        }
        return null;
    }
}
