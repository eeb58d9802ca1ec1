package com.tencent.ysdk.shell.framework.web.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.shell.framework.report.jump.BrowserJumper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.URL;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import server.SdkServer;
import testsupport.Game;
import testsupport.Icon;

@RunWith(RobolectricTestRunner.class)
public class WebBrowserTest {

    @Test
    public void pageOpensAndJsBridgeCallIsAnswered() throws Exception {
        SdkServer server = Game.startServer();
        try {
            GameActivity game = Game.start().get();
            Properties conf = new Properties();
            conf.load(RuntimeEnvironment.getApplication().getAssets().open("ysdkconf.ini"));
            String page = new URL(new URL(conf.getProperty("YSDK_URL")), "/page/notice").toString();

            BrowserJumper.openUrl(game, page, 2);
            Game.idle();

            // the browser registered itself and shows its window over the game
            assertNotNull(BrowserManager.getBrowser(2));
            WebView webView = null;
            for (View root : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
                webView = webView != null ? webView : Icon.findWebView(root);
            }
            assertNotNull(webView);
            ShadowWebView shadow = shadowOf(webView);
            assertEquals(page, shadow.getLastLoadedUrl());

            // the page calls the bridge; the answer is a JS callback in the same web view
            assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "jsb://getYSDKVersion/7/onVersion"));
            final ShadowWebView s = shadow;
            assertTrue(Game.idleUntil(() -> String.valueOf(s.getLastLoadedUrl()).startsWith("javascript:onVersion(")));
            String url = shadow.getLastLoadedUrl();
            JSONObject answer = new JSONObject(url.substring("javascript:onVersion(".length(), url.length() - 1));
            assertEquals(0, answer.getInt("result"));
            assertEquals(7, answer.getInt("seqid"));
            assertEquals("getYSDKVersion", answer.getString("method"));
            assertEquals(YSDKApi.getVersion(), answer.getString("data"));

            // the page's file input starts the chooser; the picked file comes back through the
            // game's onActivityResult to the page
            AtomicReference<Uri[]> picked = new AtomicReference<>();
            shadow.getWebChromeClient().onShowFileChooser(webView, picked::set, null);
            ShadowActivity.IntentForResult chooser = shadowOf(game).getNextStartedActivityForResult();
            assertEquals(51426, chooser.requestCode);
            Uri file = Uri.parse("content://files/photo.png");
            shadowOf(game).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
            assertArrayEquals(new Uri[]{file}, picked.get());
        } finally {
            server.stop();
        }
    }
}
