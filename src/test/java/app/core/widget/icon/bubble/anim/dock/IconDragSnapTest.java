package app.core.widget.icon.bubble.anim.dock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import app.bubble.anim.FloatIconView;
import app.bubble.anim.IconViewPrefs;
import app.display.DisplayUtils;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.config.ConfigStore;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class IconDragSnapTest {

    @Test
    public void draggedIconSnapsHalfOffTheNearestEdge() throws Exception {
        SdkServer server = Game.startServer();
        try {
            ConfigStore.getInstance().putCloudValue("YSDK_ICON_SWITCH", "true");
            GameActivity game = Game.start().get();
            game.loginRet = null;
            game.login(ePlatform.Guest);
            assertTrue(Game.idleUntil(() -> game.loginRet != null && iconView() != null));
            View icon = iconView();
            int screenW = DisplayUtils.getScreenWidth(game);

            long t = SystemClock.uptimeMillis();
            icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
            icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 200, 0));
            icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, screenW - 30, 240, 0));
            icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, screenW - 30, 240, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) icon.getLayoutParams();
            assertEquals(screenW - icon.getMeasuredWidth() / 2, lp.x);
            String openId = YSDKApi.getLoginRecord().open_id;
            assertEquals(lp.x, IconViewPrefs.getIconX(openId));
            assertEquals(lp.y, IconViewPrefs.getIconY(openId));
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
