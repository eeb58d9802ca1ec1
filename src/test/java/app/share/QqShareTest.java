package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.display.resource.ResourceUtils;
import app.share2.ShareScreenshotPanel;

import com.tencent.tauth.AuthActivity;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.shell.framework.web.browser.BaseWebView;
import com.tencent.ysdk.shell.framework.web.browser.BrowserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import server.SdkServer;
import testsupport.Game;
import testsupport.Icon;

@RunWith(RobolectricTestRunner.class)
public class QqShareTest {

    /** A picture shared to a QQ friend, then a captured screen shared to the BBS: each result reaches the game's callback. */
    @Test
    public void shareToQqFriendAndBbsReachCallback() throws Exception {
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

            // A captured screen shared to the BBS: its page opens in a browser window of its own,
            // gets the picture, and its result reaches the game's callback.
            share.got = null;
            YSDKApi.setScreenCapturer(() -> picture);
            YSDKApi.getShareApiInstance().captureScreen();
            ShadowWindowManagerImpl windows = Shadow.extract(game.getWindowManager());
            assertTrue(Game.idleUntil(() -> Icon.find(windows, ShareScreenshotPanel.class) != null));
            Icon.find(windows, ShareScreenshotPanel.class).findViewById(ResourceUtils.getViewId("com_tencent_ysdk_bbs")).performClick();
            assertTrue(Game.idleUntil(() -> BrowserManager.getBrowser(2) != null));
            ViewGroup window = (ViewGroup) windows.getViews().get(windows.getViews().size() - 1);
            WebView page = (WebView) ((BaseWebView) window.getChildAt(0)).getWebView().getChildAt(0);
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "jsb://getSharePicBase64/1/onPic");
            assertTrue(Game.idleUntil(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("imageFile")));
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "jsb://shareCallBack/2/onShare?result=SUCCESS");
            assertTrue(Game.idleUntil(() -> share.got != null));
            assertTrue(share.ok);
            assertEquals(ShareRet.ShareType.BBS, share.got.shareType);
        } finally {
            server.stop();
        }
    }
}
