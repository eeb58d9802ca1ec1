package ysdk.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import app.display.resource.ResourceUtils;
import app.util.PrefsUtils;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import server.SdkServer;
import testsupport.Game;
import testsupport.Icon;
import ysdk.cg.login.CGDebugDialog;
import ysdk.cg.login.CGDebugInfo;
import ysdk.debug.view.DebugConfigView;
import ysdk.debug.view.DebugIconView;

@RunWith(RobolectricTestRunner.class)
public class DebugViewsTest {

    @Test
    public void debugIconOpensPanelWhoseButtonsSwitchDomainAndCloudDialogBindsItsViews() throws Exception {
        SdkServer server = Game.startServer();
        try {
            GameActivity game = Game.start().get();
            ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));

            YSDKApi.showDebugIcon(game);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            DebugIconView icon = Icon.find(windows, DebugIconView.class);
            assertNotNull(icon);
            long t = SystemClock.uptimeMillis();
            icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
            Game.idle();
            DebugConfigView panel = Icon.find(windows, DebugConfigView.class);
            assertNotNull(panel);

            panel.findViewById(ResourceUtils.getViewId("com_tencent_ysdk_debug_config_formal_button")).performClick();
            assertEquals("https://ysdk.qq.com", PrefsUtils.get("key_debug_http_domain", ""));
            panel.findViewById(ResourceUtils.getViewId("com_tencent_ysdk_debug_config_test_button")).performClick();
            assertEquals("https://ysdktest.qq.com", PrefsUtils.get("key_debug_http_domain", ""));
            panel.findViewById(ResourceUtils.getViewId("com_tencent_ysdk_debug_config_clear_button")).performClick();
            assertEquals("", PrefsUtils.get("key_debug_http_domain", ""));
            panel.findViewById(ResourceUtils.getViewId("com_tencent_ysdk_debug_config_close_button")).performClick();
            assertFalse(windows.getViews().contains(panel));

            // The cloud debug dialog shows the host's info and its panel button opens the panel.
            CGDebugDialog dialog = new CGDebugDialog(game, CGDebugInfo.parse("{\"guid\":\"GUID9\",\"openid\":\"OPEN9\"}"));
            dialog.show();
            Game.idle();
            TextView guid = dialog.findViewById(ResourceUtils.getViewId("com_tencent_ysdk_yyb_guid"));
            assertTrue(guid.getText().toString().endsWith("GUID9"));
            dialog.findViewById(ResourceUtils.getViewId("com_tencent_ysdk_open_debug_ball")).performClick();
            Game.idle();
            assertNotNull(Icon.find(windows, DebugConfigView.class));
            dialog.findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_confirm_close")).performClick();
            assertFalse(dialog.isShowing());
        } finally {
            server.stop();
        }
    }
}
