package com.tencent.ysdk.shell.framework.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.ydkbeacon.event.open.BeaconReport;
import com.tencent.ysdk.framework.dynamic.manager.PluginManager;

import org.json.JSONArray;
import org.json.JSONObject;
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

    private static JSONObject config(int version, String url, String md5) throws Exception {
        return new JSONObject().put("plugin_max_host_version", PluginManager.PLUGIN_HOST_VERSION + 1)
                .put("plugin_min_host_version", PluginManager.PLUGIN_HOST_VERSION).put("plugin_version", version)
                .put("plugin_download_url", url).put("plugin_md5", md5).put("plugin_random_time", 0);
    }

    @Test
    public void resolvedConfigIsDownloadedAndDisableClearsIt() throws Exception {
        SdkServer server = Game.startServer();
        try {
            Game.start();
            Context context = RuntimeEnvironment.getApplication();
            Properties conf = new Properties();
            conf.load(context.getAssets().open("ysdkconf.ini"));
            String url = new URL(new URL(conf.getProperty("YSDK_URL")), "/pic/plugin.png").toString();
            byte[] build;
            try (InputStream in = new URL(url).openStream()) {
                build = in.readAllBytes();
            }
            SharedPreferences downloaded = context.getSharedPreferences("sp_download_plugin", Context.MODE_PRIVATE);

            // a host version outside the config's range is not downloaded
            new PluginConfigResolver().resolve(new JSONArray().put(config(40, url, md5(build))
                    .put("plugin_min_host_version", PluginManager.PLUGIN_HOST_VERSION + 1)));
            // of two usable configs, the higher version is downloaded, checked against its md5
            PluginConfigResolver resolver = new PluginConfigResolver();
            resolver.resolve(new JSONArray().put(config(41, url + "?old", "0")).put(config(42, url, md5(build))));
            assertTrue(Game.idleUntil(() -> downloaded.getInt("plugin_version", 0) == 42));
            File apk = new File(PluginManager.makePluginDir(42, "apk"), "base.apk");
            assertTrue(apk.isFile());
            assertEquals(md5(build), md5(Files.readAllBytes(apk.toPath())));

            // plugin_disable for that version, in the next pull, clears the kept download and starts none
            long downloads = BeaconReport.getInstance().getReports().stream().filter(e -> "YSDK_PLUGIN_DOWNLOAD".equals(e.code)).count();
            resolver.resolve(new JSONArray().put(config(42, url, md5(build)).put("plugin_disable", 1)));
            assertTrue(downloaded.getAll().isEmpty());
            assertEquals(downloads, BeaconReport.getInstance().getReports().stream().filter(e -> "YSDK_PLUGIN_DOWNLOAD".equals(e.code)).count());
        } finally {
            server.stop();
        }
    }
}
