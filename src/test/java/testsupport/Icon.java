package testsupport;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;

import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.bubble.anim.FloatIcon;

import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.config.ConfigStore;

/** Views in windows (the floating icon's among them), and the guest login that brings the icon up. */
public final class Icon {

    private Icon() {
    }

    /** The first window view of the given type, or null. */
    public static View window(Class<?> type) {
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (type.isInstance(v)) {
                return v;
            }
        }
        return null;
    }

    /** The first view of the given type that this window manager holds, or null. */
    public static <T extends View> T find(ShadowWindowManagerImpl windows, Class<T> type) {
        for (View v : windows.getViews()) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        return null;
    }

    /** The URL last loaded by a web view in a window (a page the SDK opened), or null. */
    public static String loadedUrl() {
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            WebView web = findWebView(v);
            if (web != null && shadowOf(web).getLastLoadedUrl() != null) {
                return shadowOf(web).getLastLoadedUrl();
            }
        }
        return null;
    }

    /** The first web view in this view's tree, or null. */
    public static WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** The icon's window, or null. */
    public static View window() {
        return window(FloatIcon.class);
    }

    /** Icon switched on, SDK started, guest login made; waits for the login and the icon window. */
    public static GameActivity loginGuest() throws InterruptedException {
        ConfigStore.getInstance().putCloudValue("YSDK_ICON_SWITCH", "true");
        GameActivity game = Game.start().get();
        game.loginRet = null;
        game.login(ePlatform.Guest);
        assertTrue(Game.idleUntil(() -> game.loginRet != null && window() != null));
        return game;
    }
}
