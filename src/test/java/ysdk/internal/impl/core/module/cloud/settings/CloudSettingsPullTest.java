package ysdk.internal.impl.core.module.cloud.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.ydkbeacon.event.open.BeaconEvent;
import com.tencent.ydkbeacon.event.open.BeaconReport;
import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.shell.framework.config.SwitchConfig;

import com.tencent.ysdk.api.YSDKApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.SdkServer;
import testsupport.Game;
import ysdk.internal.impl.core.lib.codec.CodecUtils;

@RunWith(RobolectricTestRunner.class)
public class CloudSettingsPullTest {

    @Test
    public void settingsArePulledAndAppliedAtStartAndAfterLogin() throws Exception {
        SdkServer server = Game.startServer();
        try {
            server.setCloudSettings(0, null, "{\"YSDK_WAKE_RETRY_TIMES\":\"7\"}");
            server.setCloudSettings(1, null, "{\"YSDK_WAKE_TIMES\":\"4\"}");
            GameActivity game = Game.start().get();
            assertTrue(Game.idleUntil(() -> hasCloudEvent("0")));
            long atStart = pulls(server);
            assertTrue(atStart >= 1);
            assertEquals(7, SwitchConfig.getInt("YSDK_WAKE_RETRY_TIMES", 3));
            assertEquals(3, SwitchConfig.getInt("YSDK_WAKE_TIMES", 0));

            Game.loginGuest(game);
            assertEquals(0, game.loginRet.ret);
            assertTrue(Game.idleUntil(() -> hasCloudEvent("1")));
            assertTrue(pulls(server) > atStart);
            assertEquals(4, SwitchConfig.getInt("YSDK_WAKE_TIMES", 3));

            // The native library's MD5, as sent with the start pull.
            File lib = new File(RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir,
                    System.mapLibraryName("YSDK"));
            assertEquals("", YSDKApi.getCloudSettingApiInstance().getSoMd5());
            Files.write(lib.toPath(), "so".getBytes(StandardCharsets.UTF_8));
            assertEquals(CodecUtils.md5("so"), YSDKApi.getCloudSettingApiInstance().getSoMd5());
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
