package app.wakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import app.util.PrefsUtils;

import com.tencent.ysdk.shell.framework.config.ConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystem;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class WakeUpTest {

    private static final String STORE = "com.tencent.android.qqdownloader";

    @Test
    public void storeAppIsWokenAtStartWithinTheDailyLimit() throws Exception {
        SdkServer server = Game.startServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            PackageInfo store = new PackageInfo();
            store.packageName = STORE;
            store.versionCode = 8000;
            shadowOf(app.getPackageManager()).installPackage(store);
            // Cloud values as a pull would lay them over the ini (which has the switch off).
            ConfigStore.getInstance().putCloudValue("YSDK_WAKE_SWITCH", "1");
            ConfigStore.getInstance().putCloudValue("YSDK_WAKE_YYB_MIN_VER", "7000");

            Game.start();
            Intent woken = shadowOf(app).getNextStartedService();
            assertNotNull(woken);
            assertEquals(STORE, woken.getPackage());
            assertEquals(1, PrefsUtils.get("KEY_LAST_WAKE_COUNT", 0));
            assertNull(shadowOf(app).getNextStartedService());

            // The day test runs on Android's clock, which Robolectric sets apart from the JVM's.
            long now = ShadowSystem.currentTimeMillis();
            // Today's count at the limit: no wake-up.
            WakeUpManager.getInstance().tryWakeUp(new WakeUpParams(true, 3, 3, 7000, store, new WakeUpInfo(now, 3)));
            assertNull(shadowOf(app).getNextStartedService());
            // A count from an earlier day starts again from 0.
            WakeUpManager.getInstance().tryWakeUp(new WakeUpParams(true, 3, 3, 7000, store,
                    new WakeUpInfo(now - 2 * 24 * 3600 * 1000L, 3)));
            assertNotNull(shadowOf(app).getNextStartedService());
            assertEquals(1, PrefsUtils.get("KEY_LAST_WAKE_COUNT", 0));
            // Store app older than the minimum, or not installed, or switch off: no wake-up.
            WakeUpManager.getInstance().tryWakeUp(new WakeUpParams(true, 3, 3, 9000, store, new WakeUpInfo(0, 0)));
            WakeUpManager.getInstance().tryWakeUp(new WakeUpParams(true, 3, 3, 7000, null, new WakeUpInfo(0, 0)));
            WakeUpManager.getInstance().tryWakeUp(new WakeUpParams(false, 3, 3, 7000, store, new WakeUpInfo(0, 0)));
            assertNull(shadowOf(app).getNextStartedService());
        } finally {
            server.stop();
        }
    }
}
