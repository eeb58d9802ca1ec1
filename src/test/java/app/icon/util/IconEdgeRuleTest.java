package app.icon.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.View;

import com.tencent.ysdk.example.GameActivity;

import app.display.DisplayUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class IconEdgeRuleTest {

    @Test
    public void releasePointPicksTheEdge() throws Exception {
        SdkServer server = Game.startServer();
        try {
            GameActivity game = Game.start().get();
            int w = DisplayUtils.getScreenWidth(game);
            int h = DisplayUtils.getScreenHeight(game);
            View icon = new View(game);
            icon.measure(View.MeasureSpec.makeMeasureSpec(56, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(56, View.MeasureSpec.EXACTLY));
            int mid = h / 2;

            // Exact hits on the sides, top and bottom (no bounds given)
            assertEquals(0, IconViewUtils.getIconPosition(icon, 0, mid, null));
            assertEquals(1, IconViewUtils.getIconPosition(icon, w - 56, mid, null));
            assertEquals(2, IconViewUtils.getIconPosition(icon, 100, -5, null));
            assertEquals(3, IconViewUtils.getIconPosition(icon, 100, h - 56, null));
            // Portrait bands: half the width from the top and bottom, the middle split by x
            assertEquals(2, IconViewUtils.getIconPosition(icon, 100, w / 2 - 1, null));
            assertEquals(3, IconViewUtils.getIconPosition(icon, 100, h - w / 2 + 1, null));
            assertEquals(0, IconViewUtils.getIconPosition(icon, w / 2, mid, null));
            assertEquals(1, IconViewUtils.getIconPosition(icon, w / 2 + 1, mid, null));
            // With bounds: the nearest of the distances to the four edges
            Rect bounds = new Rect(0, 0, w, h);
            assertEquals(0, IconViewUtils.getIconPosition(icon, 10, mid, bounds));
            assertEquals(1, IconViewUtils.getIconPosition(icon, w - 66, mid, bounds));
            assertEquals(2, IconViewUtils.getIconPosition(icon, w / 2 - 28, 20, bounds));
            assertEquals(3, IconViewUtils.getIconPosition(icon, w / 2 - 28, h - 76, bounds));
        } finally {
            server.stop();
        }
    }
}
