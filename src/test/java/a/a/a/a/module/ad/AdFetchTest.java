package a.a.a.a.module.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.ad.info.AdInfoRequest;
import app.ad.info.AdInfoResponse;

import com.tencent.ydkbeacon.event.open.BeaconEvent;
import com.tencent.ydkbeacon.event.open.BeaconReport;
import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.shell.framework.request.RequestDispatcher;
import com.tencent.ysdk.shell.framework.request.ResponseCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class AdFetchTest {

    @Test
    public void adIsAskedForAtStartAndNoneIsShownWhenNoneIsBooked() throws Exception {
        SdkServer server = Game.startServer();
        try {
            GameActivity game = Game.start().get();
            assertTrue(Game.idleUntil(() -> server.requests().contains("GET /ad/getadinfo")));

            // The same request the ad manager sends is accepted by the server (which checks the
            // app ids it carries) and parsed: no ad is booked, so there is nothing to show.
            AtomicReference<AdInfoResponse> answer = new AtomicReference<>();
            RequestDispatcher.getInstance().postRequest(new AdInfoRequest((ResponseCallback<AdInfoResponse>) answer::set));
            assertTrue(Game.idleUntil(() -> answer.get() != null));
            assertEquals(answer.get().toString(), 0, answer.get().resultCode);
            assertNotNull(answer.get().adInfo);
            assertNull(answer.get().adInfo.getPicUrl());

            Game.loginGuest(game);
            assertEquals(0, game.loginRet.ret);
            Game.idle();
            for (BeaconEvent event : BeaconReport.getInstance().getReports()) {
                assertTrue(event.code, !event.code.contains("AD_SHOW_AD") && !event.code.contains("AD_CACHE_AD"));
            }
        } finally {
            server.stop();
        }
    }
}
