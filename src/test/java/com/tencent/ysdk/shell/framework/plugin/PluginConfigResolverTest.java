package com.tencent.ysdk.shell.framework.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.ydkbeacon.event.open.BeaconEvent;
import com.tencent.ydkbeacon.event.open.BeaconReport;
import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.framework.dynamic.manager.PluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Properties;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class PluginConfigResolverTest {

    private static String md5(byte[] bytes) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }

    @Test
    public void bookedPluginIsDownloadedAndDisablingItIsApplied() throws Exception {
        SdkServer server = Game.startServer();
        try {
            int host = PluginManager.PLUGIN_HOST_VERSION;
            // a build for other host versions is not taken; of two usable builds, the higher version is
            // downloaded, checked against its md5
            server.addPlugin(43, host + 1, host + 1, false);
            server.addPlugin(41, host, host + 1, false);
            server.addPlugin(42, host, host, false);
            GameActivity game = Game.start().get();
            Context context = RuntimeEnvironment.getApplication();
            SharedPreferences downloaded = context.getSharedPreferences("sp_download_plugin", Context.MODE_PRIVATE);
            assertTrue(Game.idleUntil(() -> downloaded.getInt("plugin_version", 0) == 42));
            File apk = new File(PluginManager.makePluginDir(42, "apk"), "base.apk");
            assertTrue(apk.isFile());
            Properties conf = new Properties();
            conf.load(context.getAssets().open("ysdkconf.ini"));
            try (InputStream in = new URL(conf.getProperty("YSDK_URL") + "/plugin/42.apk").openStream()) {
                assertEquals(md5(in.readAllBytes()), md5(Files.readAllBytes(apk.toPath())));
            }

            // a later booking disables that version: the pull after login applies it
            server.addPlugin(42, host, host, true);
            Game.loginGuest(game);
            assertTrue(Game.idleUntil(PluginConfigResolverTest::disabled));
            // and 42 is not downloaded again (the test fetched it once itself): 41, still offered, is taken
            assertTrue(Game.idleUntil(() -> downloaded.getInt("plugin_version", 0) == 41));
            assertEquals(2, Game.count(server, "GET /plugin/42.apk"));
        } finally {
            server.stop();
        }
    }

    /** The disabling is reported (its plugin_version param then holds the loaded plugin's version). */
    private static boolean disabled() {
        for (BeaconEvent event : BeaconReport.getInstance().getReports()) {
            if ("YSDK_Plugin_Disable".equals(event.code)) {
                return true;
            }
        }
        return false;
    }
}
