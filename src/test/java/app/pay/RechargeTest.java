package app.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
public class RechargeTest {

    /** A guest recharges; the pay SDK answers cancelled, so the game is told "not paid" (flag 4001). */
    @Test
    public void guestRechargeCancelledReachesListener() throws Exception {
        SdkServer server = Game.startServer();
        try {
            GameActivity game = Game.start().get();
            Game.loginGuest(game);
            assertEquals(0, game.loginRet.ret);

            AtomicReference<PayRet> result = new AtomicReference<>();
            YSDKApi.recharge("1", "60", false, null, "ext-1", result::set);
            assertTrue(Game.idleUntil(() -> result.get() != null));
            assertEquals(1, result.get().ret);
            assertEquals(4001, result.get().flag);
            assertEquals("ext-1", result.get().ysdkExtInfo);
        } finally {
            server.stop();
        }
    }
}
