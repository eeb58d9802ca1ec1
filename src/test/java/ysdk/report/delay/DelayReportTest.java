package ysdk.report.delay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.ydkbeacon.event.open.BeaconReport;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.stat.DelayReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class DelayReportTest {

    @Test
    public void reportsWaitForStartThenRun() throws Exception {
        SdkServer server = Game.startServer();
        try {
            AtomicInteger sent = new AtomicInteger();
            YSDKApi.getDelayReportApiInstance().addDelayReport(new DelayReport(sent::incrementAndGet));
            Thread.sleep(200);
            assertEquals(0, sent.get());

            Game.start();
            assertTrue(Game.idleUntil(() -> sent.get() == 1));

            YSDKApi.getDelayReportApiInstance().addDelayReport(new DelayReport(sent::incrementAndGet));
            assertTrue(Game.idleUntil(() -> sent.get() == 2));
            // The SDK's own cold-launch report, queued when the game's first Activity was created.
            assertTrue(Game.idleUntil(() -> BeaconReport.getInstance().getReports().stream()
                    .anyMatch(e -> "YSDK_System_Launch".equals(e.code) && "cold".equals(e.params.get("launchType")))));
            // A cold start is no warm launch.
            assertTrue(BeaconReport.getInstance().getReports().stream()
                    .noneMatch(e -> "warm".equals(e.params.get("launchType"))));
        } finally {
            server.stop();
        }
    }
}
