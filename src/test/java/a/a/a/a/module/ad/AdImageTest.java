package a.a.a.a.module.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import server.SdkServer;
import testsupport.Game;
import ysdk.internal.impl.core.lib.codec.CodecUtils;

@RunWith(RobolectricTestRunner.class)
public class AdImageTest {

    @Test
    public void missingAdPictureFailsOnceAndLeavesNoCache() throws Exception {
        SdkServer server = Game.startServer();
        try {
            Game.start();
            Application app = RuntimeEnvironment.getApplication();
            Properties conf = new Properties();
            conf.load(app.getAssets().open("ysdkconf.ini"));
            String base = conf.getProperty("YSDK_URL");

            // A picture the server does not have fails once and leaves no cache file behind.
            String missing = base + "/iconshare/img/none.png";
            AtomicInteger ok = new AtomicInteger();
            AtomicInteger failed = new AtomicInteger();
            ImageLoader.loadInto(missing, new ImageView(app), callback(ok, failed));
            assertTrue(Game.idleUntil(() -> failed.get() > 0));
            Thread.sleep(300);
            Game.idle();
            assertEquals(0, ok.get());
            assertEquals(1, failed.get());
            assertFalse(new File(app.getCacheDir(), CodecUtils.md5(missing)).exists());
        } finally {
            server.stop();
        }
    }

    private static ImageLoader.LoadCallback callback(AtomicInteger ok, AtomicInteger failed) {
        return new ImageLoader.LoadCallback() {
            @Override
            public void onSuccess() {
                ok.incrementAndGet();
            }

            @Override
            public void onFailure() {
                failed.incrementAndGet();
            }
        };
    }
}
