package app.wx.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.framework.common.ePlatform;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testsupport.Game;

/** The game's steps of a chat-app login with the app installed (WXAPIFactory.setAppInstalled(true)). */
final class WxSteps {

    private WxSteps() {
    }

    /** App installed, SDK started, a chat-app login made and succeeded; returns the game. */
    static GameActivity startAndLogin() throws InterruptedException {
        WXAPIFactory.setAppInstalled(true);
        ActivityController<GameActivity> controller = Game.start();
        GameActivity game = controller.get();
        login(controller);
        assertEquals(0, game.loginRet.ret);
        return game;
    }

    /** Login button, the app's answer handed to handleIntent, back to the game; waits for OnLoginNotify. */
    static void login(ActivityController<GameActivity> controller) throws InterruptedException {
        GameActivity game = controller.get();
        game.loginRet = null;
        game.login(ePlatform.WX);
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Game.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent answer = shadowOf(app).getNextStartedActivity();
        YSDKApi.handleIntent(answer);
        controller.pause().resume();
        assertTrue(Game.idleUntil(() -> game.loginRet != null));
    }
}
