package app.core.widget.icon.bubble.anim.dock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.bubble.anim.IconViewPrefs;
import app.display.resource.ResourceUtils;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class IconCloseCountRuleTest {

    @Test
    public void noMoreTipsOfferedFromTheThirdCloseAndStopsTheDialog() throws Exception {
        SdkServer server = Game.startServer();
        try {
            GameActivity game = Game.start().get();
            Game.loginGuest(game);
            String openId = YSDKApi.getLoginRecord().open_id;
            IconViewPrefs.setCloseCount(openId, 2);

            IconCloseDialog dialog = show(game);
            assertEquals(View.GONE, view(dialog, "com_tencent_ysdk_ll_close_floating_ball_not_tips").getVisibility());
            view(dialog, "com_tencent_ysdk_icon_confirm_close").performClick();
            assertEquals(3, IconViewPrefs.getCloseCount(openId));
            assertTrue(IconCloseDialog.shouldShow());

            dialog = show(game);
            View noTips = view(dialog, "com_tencent_ysdk_ll_close_floating_ball_not_tips");
            assertEquals(View.VISIBLE, noTips.getVisibility());
            noTips.performClick();
            view(dialog, "com_tencent_ysdk_icon_confirm_close").performClick();
            assertEquals(4, IconViewPrefs.getCloseCount(openId));
            assertFalse(IconCloseDialog.shouldShow());
        } finally {
            server.stop();
        }
    }

    private static IconCloseDialog show(GameActivity game) {
        IconCloseDialog dialog = new IconCloseDialog(game, null);
        dialog.show();
        Game.idle();
        return dialog;
    }

    private static View view(IconCloseDialog dialog, String id) {
        return dialog.findViewById(ResourceUtils.getViewId(id));
    }
}
