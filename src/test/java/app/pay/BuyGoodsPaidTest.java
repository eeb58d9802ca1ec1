package app.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.module.pay.PayRet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class BuyGoodsPaidTest {

    /** A guest buys goods by token URL; the pay SDK (set by this test) answers paid: the game gets
     *  the paid result and the after-pay message push is asked of the server. */
    @Test
    public void paidBuyGoodsReachesListenerAndAfterPayPush() throws Exception {
        SdkServer server = Game.startServer();
        try {
            GameActivity game = Game.start().get();
            Game.loginGuest(game);
            assertEquals(0, game.loginRet.ret);

            APMidasResponse paid = new APMidasResponse();
            paid.setResultCode(0);
            paid.setPayState(0);
            paid.setRealSaveNum(6);
            APMidasPayAPI.setResultForTest(paid);
            int pushesBefore = Game.count(server, "GET /msg/msg_push");

            AtomicReference<PayRet> result = new AtomicReference<>();
            YSDKApi.buyGoods("1", "http://127.0.0.1/token", null, "ext-2", result::set);
            assertTrue(Game.idleUntil(() -> result.get() != null));
            assertEquals(0, result.get().ret);
            assertEquals(0, result.get().flag);
            assertEquals(6, result.get().realSaveNum);
            assertEquals("ext-2", result.get().ysdkExtInfo);
            assertTrue(Game.idleUntil(() -> Game.count(server, "GET /msg/msg_push") > pushesBefore));
        } finally {
            APMidasPayAPI.setResultForTest(null);
            server.stop();
        }
    }
}
