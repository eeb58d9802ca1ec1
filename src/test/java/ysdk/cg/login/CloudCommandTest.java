package ysdk.cg.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import a.a.a.a.module.ModuleManager;

import app.codec.PayloadEncoder;
import app.login.freelogin.FreeLoginUserManager;

import com.tencent.gamematrixsdk.CgSdk;
import com.tencent.gamematrixsdk.CgSdkEvent;
import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class CloudCommandTest {

    @Test
    public void hostCommandReachesGameOnceAndLoginResultGoesBackToHost() throws Exception {
        SdkServer server = Game.startServer();
        try {
            GameActivity game = Game.start().get();
            Object module = ModuleManager.getInstance().getModule(FreeLoginUserManager.LOGIN_FREE_MODULE);
            CgSdkEvent host = (CgSdkEvent) field(module, "cgSdkEvent").get(module);
            List<String> sent = new ArrayList<>();
            field(module, "cgSdk").set(module, new CgSdk(host) {
                @Override
                public void sendGameEvent(String data) {
                    sent.add(data);
                }
            });

            // The cloud host says the chat-app auth login failed: the game hears it once per traceId.
            String event = new JSONObject().put("eventType", "AUTH_LOGIN_CANCEL_FAIL").put("traceId", "t-1")
                    .put("data", PayloadEncoder.encode("{\"loginState\":1,\"loginChannel\":1}")).toString();
            game.loginRet = null;
            host.onClientEvent(event);
            assertTrue(Game.idleUntil(() -> game.loginRet != null));
            assertEquals(ePlatform.WX.val(), game.loginRet.platform);
            assertEquals(2004, game.loginRet.ret);
            assertEquals(8005, game.loginRet.flag);
            game.loginRet = null;
            host.onClientEvent(event);
            Game.idle();
            assertNull(game.loginRet);

            // The host's init command: its info is stored for the next start.
            host.onClientEvent(new JSONObject().put("eventType", "CG_INIT_YSDK_EVENT")
                    .put("data", PayloadEncoder.encode("{\"guid\":\"g9\",\"loginMode\":7}")).toString());
            CGInitInfo stored = CGInitInfoStore.loadInitInfo();
            assertEquals("g9", stored.getGuid());
            assertEquals(7, stored.getLoginMode());

            // In the cloud, a QQ login result is sent back to the host, encoded.
            CgSdk.setCloudEnvForTest(true);
            UserLoginRet ret = new UserLoginRet();
            ret.platform = ePlatform.QQ.val();
            ret.open_id = "OPEN1";
            ret.flag = 0;
            ret.msg = "ok";
            CGLoginHandler.getInstance().onLoginResult(ret);
            assertEquals(1, sent.size());
            JSONObject envelope = new JSONObject(PayloadEncoder.decode(sent.get(0)));
            assertEquals("YSDK_LOGIN_RESULT_EVENT", envelope.getString("eventType"));
            JSONObject data = new JSONObject(envelope.getString("data"));
            assertEquals("OPEN1", data.getString("gameOpenId"));
            assertTrue(data.getBoolean("isLoginSucc"));
            assertEquals("qq", data.getString("loginChannel"));
        } finally {
            CgSdk.setCloudEnvForTest(false);
            server.stop();
        }
    }

    private static Field field(Object owner, String name) throws NoSuchFieldException {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
