package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.share.impl.ShareRet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Properties;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class WxShareTest {

    /** A picture shared to a chat-app friend is uploaded, sent to the app, and its answer reaches the game's callback. */
    @Test
    public void shareToWxFriendReachesCallback() throws Exception {
        SdkServer server = Game.startServer();
        try {
            WXAPIFactory.setAppInstalled(true);
            Game.start();
            ShareRecorder share = ShareRecorder.register();
            Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.BLUE);

            YSDKApi.getShareApiInstance().shareToWXFriend(picture, "title", "desc", "ext1");
            Application app = RuntimeEnvironment.getApplication();
            assertTrue(Game.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
            Intent answer = shadowOf(app).getNextStartedActivity();
            assertTrue(server.requests().contains("POST /iconshare/share_info"));
            YSDKApi.handleIntent(answer);

            assertTrue(Game.idleUntil(() -> share.got != null));
            assertTrue(share.ok);
            assertEquals(ShareRet.SUCCESS, share.got.retCode);
            assertEquals(ShareRet.ShareType.WXFriend, share.got.shareType);
            assertEquals("ext1", share.got.extInfo);

            // A link whose thumbnail the server does not have: nothing is sent and the game is told.
            Properties conf = new Properties();
            conf.load(app.getAssets().open("ysdkconf.ini"));
            String base = conf.getProperty("YSDK_URL");
            share.got = null;
            share.ok = false;
            YSDKApi.getShareApiInstance().shareURLToWXFriend(base + "/iconshare/img/none.png", base + "/page/news", "title", "desc", "ext2");
            assertTrue(Game.idleUntil(() -> share.got != null));
            assertFalse(share.ok);
            assertEquals(ShareRet.ERR_WX_ERR_ERR_COMM, share.got.retCode);
        } finally {
            server.stop();
        }
    }
}
