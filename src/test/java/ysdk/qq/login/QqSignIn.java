package ysdk.qq.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tencent.tauth.AuthActivity;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.framework.common.ePlatform;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import testsupport.Game;

/** The game's QQ login: the QQ connect stand-in's AuthActivity answers, the game hands its result to YSDKApi. */
public final class QqSignIn {

    private QqSignIn() {
    }

    public static void login(GameActivity game) throws InterruptedException {
        game.loginRet = null;
        game.login(ePlatform.QQ);
        Game.idle();
        ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
        Activity auth = Robolectric.buildActivity(AuthActivity.class, request.intent).setup().get();
        Intent data = shadowOf(auth).getResultIntent();
        YSDKApi.onActivityResult(request.requestCode, shadowOf(auth).getResultCode(), data);
        Game.idleUntil(() -> game.loginRet != null);
    }
}
