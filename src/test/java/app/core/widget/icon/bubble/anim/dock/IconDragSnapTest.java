package app.core.widget.icon.bubble.anim.dock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import app.bubble.anim.IconViewPrefs;
import app.display.DisplayUtils;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.SdkServer;
import testsupport.Game;
import testsupport.Icon;

@RunWith(RobolectricTestRunner.class)
public class IconDragSnapTest {

    @Test
    public void draggedIconSnapsHalfOffTheNearestEdge() throws Exception {
        SdkServer server = Game.startServer();
        try {
            GameActivity game = Icon.loginGuest();
            View icon = Icon.window();
            int screenW = DisplayUtils.getScreenWidth(game);

            // The icon window holds the bubble, the icon view (which takes the touches) comes first in it
            View touch = ((android.view.ViewGroup) icon).getChildAt(0);
            long t = SystemClock.uptimeMillis();
            touch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
            touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 200, 0));
            touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, screenW - 30, 240, 0));
            touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, screenW - 30, 240, 0));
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
}
