package bugly;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.bugly.opengame.crashreport.CrashReport;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.module.bugly.BuglyListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class CrashModuleTest {

    /** Crash reporting starts with the SDK under the game's app id, the signed-in user is named in
     *  reports, and with the game's crash listener a crash carries its extra message and data. */
    @Test
    public void crashReportingStartsWithSdkAndCarriesGameExtras() throws Exception {
        SdkServer server = Game.startServer();
        try {
            GameActivity game = Game.start().get();
            assertEquals("1000001", read(CrashReport.class, null, "appId"));
            YSDKApi.setBuglyListener(new BuglyListener() {
                @Override
                public String OnCrashExtMessageNotify() {
                    return "level 3";
                }

                @Override
                public byte[] OnCrashExtDataNotify() {
                    return new byte[] {1, 2, 3};
                }
            });

            Game.loginGuest(game);
            // Login observers are told on the login thread, alongside the game's callback.
            assertTrue(Game.idleUntil(() -> game.loginRet.open_id.equals(userId())));

            Object strategy = read(CrashReport.class, null, "strategy");
            CrashReport.CrashHandleCallback crash = (CrashReport.CrashHandleCallback)
                    read(CrashReport.UserStrategy.class, strategy, "crashHandleCallback");
            Map<String, String> extras = crash.onCrashHandleStart(0, "java", "boom", "stack");
            assertEquals("level 3", extras.get("extmsg"));
            assertEquals(YSDKApi.getVersion(), extras.get("ysdkver"));
            assertArrayEquals(new byte[] {1, 2, 3}, crash.onCrashHandleStart2GetExtraDatas(0, "java", "boom", "stack"));
        } finally {
            server.stop();
        }
    }

    private static Object userId() {
        try {
            return read(CrashReport.class, null, "userId");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The crash stand-in keeps what it is given in private fields. */
    private static Object read(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
