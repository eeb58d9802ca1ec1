package a.a.a.a.module.ad;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;

import app.display.resource.ResourceUtils;

import com.tencent.ydkbeacon.event.open.BeaconEvent;
import com.tencent.ydkbeacon.event.open.BeaconReport;
import com.tencent.ysdk.example.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import server.SdkServer;
import testsupport.Game;
import ysdk.internal.impl.core.lib.codec.CodecUtils;

@RunWith(RobolectricTestRunner.class)
public class AdFetchTest {

    @Test
    public void bookedAdIsShownAfterLogin() throws Exception {
        SdkServer server = Game.startServer();
        try {
            server.setAd("spring");
            GameActivity game = Game.start().get();
            assertTrue(Game.idleUntil(() -> server.requests().contains("GET /ad/getadinfo")));

            // The ad asked for at start shows after login, its picture downloaded, cached and shown.
            Game.loginGuest(game);
            assertTrue(Game.idleUntil(() -> adPicture() != null && adPicture().getDrawable() != null));
            String picture = null;
            for (BeaconEvent event : BeaconReport.getInstance().getReports()) {
                picture = "YSDK_AD_SHOW_AD".equals(event.code) ? event.params.get("IMAGE_URL") : picture;
            }
            assertTrue(picture, picture.endsWith("/pic/ad_spring.png"));
            assertTrue(new File(game.getCacheDir(), CodecUtils.md5(picture)).length() > 0);
        } finally {
            server.stop();
        }
    }

    private static ImageView adPicture() {
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            View picture = v.findViewById(ResourceUtils.getViewId("com_tencent_ysdk_ad_imageView"));
            if (picture != null && v.getParent() != null) {
                return (ImageView) picture;
            }
        }
        return null;
    }
}
