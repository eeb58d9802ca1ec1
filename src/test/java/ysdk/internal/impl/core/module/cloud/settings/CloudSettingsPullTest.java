package ysdk.internal.impl.core.module.cloud.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.ydkbeacon.event.open.BeaconEvent;
import com.tencent.ydkbeacon.event.open.BeaconReport;
import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.framework.common.ePlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class CloudSettingsPullTest {

    @Test
    public void settingsArePulledAtStartAndAfterLogin() throws Exception {
        SdkServer server = Game.startServer();
        try {
            GameActivity game = Game.start().get();
            assertTrue(Game.idleUntil(() -> hasCloudEvent("0")));
            long atStart = pulls(server);
            assertTrue(atStart >= 1);

            game.loginRet = null;
            game.login(ePlatform.Guest);
            assertTrue(Game.idleUntil(() -> game.loginRet != null));
            assertEquals(0, game.loginRet.ret);
            assertTrue(Game.idleUntil(() -> hasCloudEvent("1")));
            assertTrue(pulls(server) > atStart);
        } finally {
            server.stop();
        }
    }

    private static long pulls(SdkServer server) {
        return server.requests().stream().filter("GET /conf/update_conf"::equals).count();
    }

    /** The answer of a pull is reported as YSDK_CLOUD with its scene (0 start, 1 login) and code. */
    private static boolean hasCloudEvent(String scene) {
        for (BeaconEvent event : BeaconReport.getInstance().getReports()) {
            if ("YSDK_CLOUD".equals(event.code) && scene.equals(event.params.get("scene"))
                    && event.isSucceed) {
                return true;
            }
        }
        return false;
    }
}
