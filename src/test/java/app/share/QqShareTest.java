package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.tencent.tauth.AuthActivity;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.module.share.impl.ShareRet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class QqShareTest {

    /** A picture shared to a QQ friend is uploaded, handed to the QQ app, and its result reaches the game's callback. */
    @Test
    public void shareToQqFriendReachesCallback() throws Exception {
        SdkServer server = Game.startServer();
        try {
            GameActivity game = Game.start().get();
            ShareRecorder share = ShareRecorder.register();
            Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.RED);

            YSDKApi.getShareApiInstance().shareToQQFriend(picture, "title", "desc", "ext");
            ShadowActivity shadowGame = shadowOf(game);
            assertTrue(Game.idleUntil(() -> share.got != null || shadowGame.peekNextStartedActivityForResult() != null));
            assertTrue(server.requests().contains("POST /iconshare/share_info"));
            ShadowActivity.IntentForResult request = shadowGame.getNextStartedActivityForResult();
            assertNotNull(request);
            AuthActivity qq = Robolectric.buildActivity(AuthActivity.class, request.intent).create().get();
            shadowGame.receiveResult(request.intent, shadowOf(qq).getResultCode(), shadowOf(qq).getResultIntent());

            assertTrue(Game.idleUntil(() -> share.got != null));
            assertTrue(share.ok);
            assertEquals(ShareRet.SUCCESS, share.got.retCode);
            assertEquals(ShareRet.ShareType.QQFriend, share.got.shareType);
        } finally {
            server.stop();
        }
    }
}
