package ysdk.report.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.login.freelogin.FreeLoginUserManager;
import app.stat.StatManager;

import com.tencent.gamematrixsdk.CgSdk;
import com.tencent.ydkbeacon.event.open.BeaconEvent;
import com.tencent.ydkbeacon.event.open.BeaconReport;
import com.tencent.ysdk.api.YSDKApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class BeaconStatTest {

    private static long count(String code, String appKey) {
        return BeaconReport.getInstance().getReports().stream()
                .filter(e -> code.equals(e.code) && (appKey == null ? e.appKey == null || !e.appKey.equals("YOUR_BEACON_APP_KEY")
                        : appKey.equals(e.appKey))).count();
    }

    @Test
    public void eventsGoToBothKeysAndCloudRunsKeepOnlyCloudEvents() throws Exception {
        SdkServer server = Game.startServer();
        try {
            Game.start();

            // An SDK event goes to the app's key as is, and to the SDK's own key without "YSDK_".
            assertTrue(StatManager.getInstance().reportEvent("YSDK_Test_Event", true, 5, -1, new HashMap<>(), null, true));
            assertEquals(1, count("YSDK_Test_Event", null));
            assertEquals(1, count("Test_Event", "YOUR_BEACON_APP_KEY"));

            // In a cloud-game run only events marked as cloud events are sent.
            CgSdk.setCloudEnvForTest(true);
            assertTrue(FreeLoginUserManager.getInstance().isCloudEnv());
            YSDKApi.reportEvent("Game_In_Cloud", new HashMap<>(), true);
            assertEquals(0, count("Game_In_Cloud", null));
            Map<String, String> cloud = new HashMap<>();
            cloud.put("isCloudEnv", "1");
            assertTrue(StatManager.getInstance().reportEvent("YSDK_Cloud_Event", true, 5, -1, new HashMap<>(), cloud, true));
            assertEquals(1, count("YSDK_Cloud_Event", null));
        } finally {
            CgSdk.setCloudEnvForTest(false);
            server.stop();
        }
    }
}
