package app.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.util.PrefsUtils;

import com.tencent.ydkbeacon.event.open.BeaconEvent;
import com.tencent.ydkbeacon.event.open.BeaconReport;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayRet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class StatParamsTest {

    private static BeaconEvent report(String code, int flag, int platform, String openId) {
        EventReport.reportPlatformUserEvent(code, flag, "why", platform, openId, null, System.currentTimeMillis(), false);
        BeaconEvent found = null;
        for (BeaconEvent event : BeaconReport.getInstance().getReports()) {
            if (code.equals(event.code)) {
                found = event;
            }
        }
        return found;
    }

    /** event_value: "k=v&..." with each part percent-encoded, the whole encoded again, then ";". */
    private static Map<String, String> eventValue(BeaconEvent event) throws Exception {
        String packed = event.params.get("event_value");
        assertTrue(packed.endsWith(";"));
        Map<String, String> values = new HashMap<>();
        for (String pair : URLDecoder.decode(packed.substring(0, packed.length() - 1), "UTF-8").split("&")) {
            String[] kv = pair.split("=", 2);
            values.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        return values;
    }

    @Test
    public void commonParamsFollowPlatformAndOutcome() throws Exception {
        SdkServer server = Game.startServer();
        try {
            // The sensitive-permission switch, set off before start: no device identifier goes out.
            YSDKApi.setSensitivePermissionSwitchStatus(false);
            Game.start();
            Application app = RuntimeEnvironment.getApplication();

            BeaconEvent wx = report("T_Wx", 0, 2, "oid_wx");
            assertTrue(wx.isSucceed);
            assertEquals("wx", wx.params.get("login_type"));
            assertEquals("oid_wx", wx.params.get("login_id"));
            assertEquals("", wx.params.get("android_id"));
            assertEquals("wx0000000000000001", eventValue(wx).get("appid"));
            assertEquals("0", eventValue(wx).get("param_FailCode"));

            BeaconEvent qq = report("T_Qq", 0, 1, "oid_qq");
            assertEquals("qq", qq.params.get("login_type"));
            assertEquals("1000001", eventValue(qq).get("appid"));

            BeaconEvent guest = report("T_Guest", 1003, 7, "oid_g");
            assertFalse(guest.isSucceed);
            assertEquals("guest", guest.params.get("login_type"));
            assertEquals("1003", eventValue(guest).get("param_FailCode"));
            assertEquals("why", eventValue(guest).get("detail_msg"));

            assertEquals("3", report("T_Other", 0, 3, "oid_o").params.get("login_type"));

            // One install id for every event, kept in the stat preferences.
            String uuid = wx.params.get("uuid");
            assertEquals(32, uuid.length());
            assertEquals(uuid, guest.params.get("uuid"));
            assertEquals(uuid, app.getSharedPreferences("YSDK_STAT_CONFIG", 0).getString("uuid", null));
            // Each event gets the next sequence number.
            assertEquals(Integer.parseInt(wx.params.get("sequence")) + 1, Integer.parseInt(qq.params.get("sequence")));

            // event_time is the event's start time in ms, for pay results as for every other event.
            long before = System.currentTimeMillis();
            PayRet payRet = new PayRet();
            payRet.flag = 0;
            payRet.msg = "";
            EventReport.reportPayResult(payRet);
            BeaconEvent pay = null;
            for (BeaconEvent event : BeaconReport.getInstance().getReports()) {
                if ("YSDK_Pay_Notify".equals(event.code)) {
                    pay = event;
                }
            }
            assertNotNull(pay);
            // Outside a cloud game the pay result carries no cloud fields.
            assertNull(pay.params.get("isCloudEnv"));
            long eventTime = Long.parseLong(pay.params.get("event_time"));
            assertTrue(String.valueOf(eventTime), eventTime >= before && eventTime <= System.currentTimeMillis());

            // Preferences keep each value with its type, in the SDK's own file.
            PrefsUtils.put("t_long", 5L);
            PrefsUtils.put("t_bool", true);
            PrefsUtils.put("t_str", "s");
            assertEquals(5L, PrefsUtils.get("t_long", 0L));
            assertEquals(true, PrefsUtils.get("t_bool", false));
            assertEquals("s", app.getSharedPreferences("sp_data", 0).getString("t_str", null));
            assertNull(PrefsUtils.get("t_str", null));
            PrefsUtils.remove("t_str");
            assertEquals("d", PrefsUtils.get("t_str", "d"));
            assertNotNull(PrefsUtils.get("t_bool", false));
        } finally {
            server.stop();
        }
    }
}
