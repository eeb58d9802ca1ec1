package app.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
public class ReportEventTest {

    @Test
    public void gameEventsReachTheEventReportSdk() throws Exception {
        SdkServer server = Game.startServer();
        try {
            Game.start();

            HashMap<String, String> params = new HashMap<>();
            params.put("level", "3");
            YSDKApi.reportEvent("Game_Level_Up", params, true);
            BeaconEvent custom = find("Game_Level_Up");
            assertNotNull(custom);
            assertEquals("3", custom.params.get("level"));

            Map<String, String> extra = new HashMap<>();
            extra.put("stage", "boss");
            YSDKApi.reportApiEventWithDeviceInfo("Game_Api_Call", 0, "ok", extra);
            BeaconEvent api = find("Game_Api_Call");
            assertNotNull(api);
            assertTrue(api.isSucceed);
            // The common stat params ride along with the game's own.
            assertEquals("boss", api.params.get("stage"));
            assertEquals("ysdk", api.params.get("biz_id"));
            assertEquals("a1b2c3d4e5f60718", api.params.get("android_id"));
            assertEquals("Game_Api_Call", api.params.get("event_code"));
            assertEquals(YSDKApi.getVersion(), api.params.get("sdk_version"));
            assertEquals("1000001", api.params.get("open_platform_id"));
            assertNotNull(api.params.get("uuid"));

            // The game's role report: role and zone each in its own fields.
            YSDKApi.reportGameRoleInfo("role_77", "Knight", "s3", "Server Three", 1L, 2L, 3L, null);
            BeaconEvent role = find("YSDK_User_Role_Info");
            assertEquals("role_77", role.params.get("roleId"));
            assertEquals("Knight", role.params.get("roleName"));
            assertEquals("s3", role.params.get("zoneId"));
            assertEquals("Server Three", role.params.get("zoneName"));

            Map<String, String> where = new HashMap<>();
            where.put("scene", "save");
            YSDKApi.reportStatError(where, new IllegalStateException("disk full"));
            BeaconEvent error = find("YSDK_Report_Error");
            assertNotNull(error);
            assertTrue(!error.isSucceed);
            assertEquals("save", error.params.get("scene"));
            assertTrue(error.params.get("failedEventMessage").contains("IllegalStateException: disk full"));
            assertEquals("ysdk", error.params.get("biz_id"));
        } finally {
            server.stop();
        }
    }

    private static BeaconEvent find(String code) {
        for (BeaconEvent event : BeaconReport.getInstance().getReports()) {
            if (code.equals(event.code)) {
                return event;
            }
        }
        return null;
    }
}
