package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.framework.common.ePlatform;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.time.Duration;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import server.SdkServer;

/**
 * Starts the server stand-in and the SDK the way the example game does. The SDK's state is
 * static, so a test class that starts it runs in a JVM of its own (surefire: reuseForks=false).
 */
public final class Game {

    private Game() {
    }

    /** The server stand-in, on the port that YSDK_URL in ysdkconf.ini names. */
    public static SdkServer startServer() throws Exception {
        Properties conf = new Properties();
        conf.load(RuntimeEnvironment.getApplication().getAssets().open("ysdkconf.ini"));
        return new SdkServer().start(new URL(conf.getProperty("YSDK_URL")).getPort());
    }

    /** What a real device always has: its id and the app's native library folder. */
    public static void prepareDevice() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        app.getApplicationInfo().nativeLibraryDir = app.getDir("lib", 0).getPath();
    }

    /** The plugin host's init and the game's Activity, created and resumed. */
    public static ActivityController<GameActivity> start() {
        prepareDevice();
        YSDKApi.init(RuntimeEnvironment.getApplication(), null);
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        idle();
        return controller;
    }

    /** Runs what the main looper holds. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for 30 s at most; returns the condition. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    /** Like idleUntil, but the device clock runs too (0.5 s a step, 50 s at most), for what a delay holds back. */
    public static boolean runUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    /** The game's guest login; waits for OnLoginNotify. */
    public static void loginGuest(GameActivity game) throws InterruptedException {
        game.loginRet = null;
        game.login(ePlatform.Guest);
        assertTrue(idleUntil(() -> game.loginRet != null));
    }

    /** How many times the server stand-in received the given request line. */
    public static int count(SdkServer server, String request) {
        int n = 0;
        for (String r : server.requests()) {
            if (request.equals(r)) {
                n++;
            }
        }
        return n;
    }
}
