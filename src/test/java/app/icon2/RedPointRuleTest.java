package app.icon2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import a.a.a.a.module.ModuleManager;
import app.belvenix.impl.BelveNixModuleImpl;
import app.util.SafeJSONObject;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.shell.framework.request.ResponseCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import menu.icon.GameMenuCallback;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class RedPointRuleTest {

    @Test
    public void redPointShowsOnlyForANewerTimestamp() throws Exception {
        SdkServer server = Game.startServer();
        try {
            GameActivity game = Game.start().get();
            Game.loginGuest(game);
            assertEquals(0, game.loginRet.ret);

            // Nothing seen yet: any timestamp shows
            assertTrue(RedPointManager.needShowRedPoint("gift", "100"));
            // Seen at 100: the same timestamp no longer shows, a newer one does
            RedPointManager.updateRedPointState("gift", "100");
            assertFalse(RedPointManager.needShowRedPoint("gift", "100"));
            assertTrue(RedPointManager.needShowRedPoint("gift", "150"));
            // An older timestamp does not move the seen one back
            RedPointManager.updateRedPointState("gift", "50");
            assertFalse(RedPointManager.needShowRedPoint("gift", "80"));
            // Kept per item
            assertTrue(RedPointManager.needShowRedPoint("service", "80"));
            // Empty ids or timestamps never show
            assertFalse(RedPointManager.needShowRedPoint("", "100"));
            assertFalse(RedPointManager.needShowRedPoint("gift", ""));

            // A listener registered before the menu list arrives is told of its red items. The server
            // stand-in books no red item, so the module's response callback gets a parsed answer.
            Map<String, Boolean> states = new HashMap<>();
            YSDKApi.getBelveNixApiInstance().regOnStateChangeListener(states::put);
            GameMenuCallback menu = new GameMenuCallback();
            menu.setResponse(0, new SafeJSONObject("{\"ret\":0,\"data\":{\"menu_list\":[{\"desc\":\"news\","
                    + "\"jmp_url\":\"u\",\"red_point\":{\"has_red\":1,\"id\":\"n1\",\"last_ts\":\"100\"}}]}}"));
            Constructor<?> callback = Class.forName(BelveNixModuleImpl.class.getName() + "$IconResponseCallback")
                    .getDeclaredConstructor(BelveNixModuleImpl.class);
            callback.setAccessible(true);
            ((ResponseCallback) callback.newInstance(ModuleManager.getInstance().getModule("belveNix"))).onResponse(menu);
            assertEquals(Boolean.TRUE, states.get("news"));
        } finally {
            server.stop();
        }
    }
}
