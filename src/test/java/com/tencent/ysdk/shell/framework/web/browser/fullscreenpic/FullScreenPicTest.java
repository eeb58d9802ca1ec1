package com.tencent.ysdk.shell.framework.web.browser.fullscreenpic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.display.resource.ResourceUtils;

import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.shell.framework.report.jump.BrowserJumper;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class FullScreenPicTest {

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pageShowsPicturesFullScreenUntilBack() throws Exception {
        SdkServer server = Game.startServer();
        try {
            GameActivity game = Game.start().get();
            Properties conf = new Properties();
            conf.load(RuntimeEnvironment.getApplication().getAssets().open("ysdkconf.ini"));
            URL base = new URL(conf.getProperty("YSDK_URL"));
            BrowserJumper.openUrl(game, new URL(base, "/page/gallery").toString(), 2);
            Game.idle();
            WebView webView = null;
            for (View root : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
                webView = webView != null ? webView : find(root, WebView.class);
            }
            assertNotNull(webView);

            // the page asks for its two pictures, starting at the second
            String urls = new JSONArray().put(new URL(base, "/pic/a.png").toString())
                    .put(new URL(base, "/pic/b.png").toString()).toString();
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                    "jsb://showPics/3/onPics?position=1&urls=" + Uri.encode(urls));
            View decor = game.getWindow().getDecorView();
            assertTrue(Game.idleUntil(() -> find(decor, FullScreenContainerView.class) != null));
            FullScreenContainerView pics = find(decor, FullScreenContainerView.class);
            ViewPager pager = find(pics, ViewPager.class);
            assertEquals(2, pager.getAdapter().getCount());
            assertEquals(1, pager.getCurrentItem());
            assertTrue(Game.idleUntil(() -> server.requests().contains("GET /pic/b.png")));
            // each page is numbered by its own place, the one not shown too
            List<String> labels = new ArrayList<>();
            for (int i = 0; i < pager.getChildCount(); i++) {
                labels.add(((TextView) pager.getChildAt(i).findViewById(
                        ResourceUtils.getViewId("com_tencent_ysdk_fullscreenpic_textView"))).getText().toString());
            }
            assertTrue(labels.toString(), labels.containsAll(Arrays.asList("1/2", "2/2")));

            // back closes the viewer
            pics.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertNull(find(decor, FullScreenContainerView.class));

            // a position one past the last falls back to the first picture
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                    "jsb://showPics/4/onPics?position=2&urls=" + Uri.encode(urls));
            assertTrue(Game.idleUntil(() -> find(decor, FullScreenContainerView.class) != null));
            ViewPager first = find(find(decor, FullScreenContainerView.class), ViewPager.class);
            assertNotNull(first.getAdapter());
            assertEquals(0, first.getCurrentItem());

            // with no position the viewer opens at the first picture
            find(decor, FullScreenContainerView.class).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                    "jsb://showPics/5/onPics?urls=" + Uri.encode(urls));
            assertTrue(Game.idleUntil(() -> find(decor, FullScreenContainerView.class) != null));
            assertEquals(0, find(find(decor, FullScreenContainerView.class), ViewPager.class).getCurrentItem());
        } finally {
            server.stop();
        }
    }
}
