package app.sandbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.tencent.pipe.IPipeInterface;
import com.tencent.ydkbeacon.event.open.BeaconReport;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.module.pay.PayRet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class SandboxPayTest {

    /** Inside the app store's sandbox a guest recharges: the pay order is fetched and encoded by the
     *  server and handed to the store through the pipe (event 256); the store's answer (cancelled)
     *  comes back through pipeEventDispatchEvent and reaches the game's PayListener. */
    @Test
    public void sandboxRechargeGoesThroughStoreAndAnswerReachesListener() throws Exception {
        Map<Integer, Map> storeEvents = new ConcurrentHashMap<>();
        IPipeInterface.Stub store = new IPipeInterface.Stub() {
            @Override
            public void sendEvent(int eventId, Map params) {
                storeEvents.put(eventId, params);
            }
        };
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.tencent.ysdk.framework.communicate.PipeService").setPackage("com.tencent.android.qqdownloader"),
                new ComponentName("com.tencent.android.qqdownloader", "PipeService"), store);
        SdkServer server = Game.startServer();
        try {
            GameActivity game = Game.start().get();
            Game.loginGuest(game);
            assertEquals(0, game.loginRet.ret);

            Map<String, Object> config = new HashMap<>();
            config.put("packageName", "com.example.game");
            config.put("isLogin", Boolean.TRUE);
            YSDKApi.pipeEventDispatchEvent(1, config);

            AtomicReference<PayRet> result = new AtomicReference<>();
            YSDKApi.recharge("1", "60", false, new byte[] {7}, "ext-s", result::set);
            assertTrue(Game.idleUntil(() -> storeEvents.containsKey(256)));
            assertTrue(server.requests().contains("POST /cmd/GetMidasOfferid"));
            assertTrue(server.requests().contains("POST /cmd/PayInfoEncode"));
            Map order = storeEvents.get(256);
            assertEquals(game.loginRet.open_id, order.get("openid"));
            assertTrue(String.valueOf(order.get("pay_request")).contains("payInfo"));
            // The encode request is reported under its command name, not with the pay info (open key, pf key).
            assertTrue(Game.idleUntil(() -> BeaconReport.getInstance().getReports().stream().anyMatch(
                    e -> "ysdkHttpRequest".equals(e.code) && "PayInfoEncode".equals(e.params.get("path")))));

            Map<String, Object> answer = new HashMap<>();
            answer.put("callback_cmd", "MidasPayCallBack");
            answer.put("APMidasResponse", "{\"resultCode\":2,\"payState\":-1,\"resultMsg\":\"cancelled\",\"mAPPurchase\":{}}");
            YSDKApi.pipeEventDispatchEvent(2, answer);
            assertTrue(Game.idleUntil(() -> result.get() != null));
            assertEquals(4001, result.get().flag);
            assertEquals("ext-s", result.get().ysdkExtInfo);
        } finally {
            server.stop();
        }
    }
}
