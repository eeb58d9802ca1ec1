package app.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.config.ConfigStore;
import com.tencent.ysdk.shell.framework.web.jsbridge.YYBJsBridgeProxy;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.SdkServer;
import testsupport.Game;
import ysdk.qq.login.QqSignIn;

@RunWith(RobolectricTestRunner.class)
public class H5GameTest {

    /** A game page of a signed-in guest asks to recharge through the JS bridge: the pay result
     *  (cancelled by the pay SDK) comes back to the page's callback; its auto login is answered too. */
    @Test
    public void pageRechargeAndAutoLoginAnswered() throws Exception {
        ConfigStore.getInstance().putCloudValue("YSDK_H5GAME_SWITCH", "true");
        SdkServer server = Game.startServer();
        try {
            GameActivity game = Game.start().get();
            Game.loginGuest(game);

            List<String> scripts = new CopyOnWriteArrayList<>();
            WebView page = new WebView(game) {
                @Override
                public void loadUrl(String url) {
                    scripts.add(url);
                }
            };
            game.setContentView(page);
            YYBJsBridgeProxy bridge = new YYBJsBridgeProxy(page, game);

            bridge.invoke("jsb://requestCharge/1/onPay?zoneid=1&save_value=60");
            assertTrue(Game.idleUntil(() -> find(scripts, "javascript:onPay(") != null));
            JSONObject answer = new JSONObject(args(find(scripts, "javascript:onPay(")));
            assertEquals(1, answer.getInt("seqid"));
            JSONObject pay = new JSONObject(answer.getString("data"));
            assertEquals(4001, pay.getInt("flag"));
            assertEquals(ePlatform.Guest.val(), pay.getInt("platform"));

            // With a valid QQ record the page's auto login is answered with it.
            QqSignIn.login(game);
            bridge.invoke("jsb://requestAutoLogin/2/onLogin");
            assertTrue(Game.idleUntil(() -> find(scripts, "javascript:onLogin(") != null));
            JSONObject login = new JSONObject(new JSONObject(args(find(scripts, "javascript:onLogin("))).getString("data"));
            assertEquals(0, login.getInt("flag"));
            assertEquals(game.loginRet.open_id, login.getString("open_id"));

            // Signed out, the page's user-info request is answered with the record's failure flag.
            YSDKApi.logout();
            bridge.invoke("jsb://requestUserInfo/3/onUser");
            assertTrue(Game.idleUntil(() -> find(scripts, "javascript:onUser(") != null));
            JSONObject user = new JSONObject(new JSONObject(args(find(scripts, "javascript:onUser("))).getString("data"));
            assertNotEquals(0, user.getInt("flag"));
        } finally {
            server.stop();
        }
    }

    private static String find(List<String> scripts, String prefix) {
        for (String script : scripts) {
            if (script.startsWith(prefix)) {
                return script;
            }
        }
        return null;
    }

    private static String args(String script) {
        return script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'));
    }
}
