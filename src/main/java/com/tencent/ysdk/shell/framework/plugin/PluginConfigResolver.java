/*
 * Turns a JSON array of plugin config entries into at most one PluginConfig and hands it to
 * PluginLoader for download. handleConfig drops an entry whose host range excludes this host, that
 * carries a disable flag (which also clears cached records of that version), whose version is
 * below the one already chosen, or that lacks download fields. The choice lives in a field reset
 * by every resolve call, so only entries of one array compete.
 */
package com.tencent.ysdk.shell.framework.plugin;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import sdk.shell.lib.core.module.config.sync.ConfigResolver;
import app.stat.EventReport;
import com.tencent.ysdk.framework.dynamic.manager.PluginFileInfo;
import com.tencent.ysdk.framework.dynamic.manager.PluginManager;
import com.tencent.ysdk.shell.framework.YsdkFramework;
import app.log.Logger2;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginConfigResolver implements ConfigResolver {
    private PluginConfig config;

    @Override
    public void resolve(@NonNull JSONArray configs) {
        // Resetting first keeps a previous call's choice from carrying over; isUpgrade reads null
        // as nothing chosen yet.
        config = null;
        try {
            for (int i = 0; i < configs.length(); i++) {
                // This local shadows the field; after the loop, config refers to the field again.
                JSONObject config = configs.getJSONObject(i);
                Logger2.log("YSDK_PLUGIN", "PluginConfigInfoResolver: " + config.toString());

                handleConfig(config);

                HashMap<String, String> details = new HashMap<>();
                details.put("type", "origin");
                details.put("config", config.toString());
                PluginReporter.reportConfigResolve(details);

            }
        } catch (JSONException e) {
            // A malformed entry stops the loop, but a config accepted from earlier entries is
            // still downloaded below.
            e.printStackTrace();
        }

        if (config != null) {
            HashMap<String, String> details = new HashMap<>();
            details.put("plugin_ver", String.valueOf(config.getVersion()));
            PluginReporter.reportDownload(true, "ResolveSuccess", details);
            PluginLoader.getInstance().startDownload(YsdkFramework.getInstance().getContext(), config);
        }
    }

    private void handleConfig(JSONObject config) {
        if (!isHostVersionSupported(config)) {
            return;
        }

        if (applyDisable(config)) {
            return;
        }

        if (!isUpgrade(config)) {
            return;
        }

        if (!hasRequiredFields(config)) {
            return;
        }

        // Later accepted entries overwrite earlier ones: for versions 3, 5 and 4, the 3 is taken,
        // replaced by 5, and the 4 is rejected by isUpgrade.
        this.config = new PluginConfig.PluginConfigBuilder()
                .setMaxHostVersion(config.optInt("plugin_max_host_version"))
                .setMinHostVersion(config.optInt("plugin_min_host_version"))
                .setVersion(config.optInt("plugin_version"))
                .setDownloadUrl(config.optString("plugin_download_url"))
                .setMd5(config.optString("plugin_md5"))
                .setRandomTime(config.optInt("plugin_random_time"))
                .build();

        HashMap<String, String> details = new HashMap<>();
        details.put("type", "resolve");
        PluginReporter.reportConfigResolve(details);
    }

    private boolean applyDisable(JSONObject config) {
        // Only the value 1 disables; a missing key or any other number lets the entry go on.
        boolean disable = config.has("plugin_disable") && config.optInt("plugin_disable") == 1;
        if (disable) {
            clearCachedPlugins(config);
        }
        return disable;
    }

    private void clearCachedPlugins(JSONObject config) {
        // Without a version there is nothing to match, so nothing is reported or cleared.
        if (!config.has("plugin_version")) {
            return;
        }
        int disableVer = config.optInt("plugin_version");
        reportDisable(disableVer);

        Context context = YsdkFramework.getInstance().getContext();

        SharedPreferences preferencesPreload = context.getSharedPreferences("sp_preload_plugin", Context.MODE_PRIVATE);

        PluginFileInfo preload = new PluginFileInfo().readFromSp(preferencesPreload);
        if (null != preload && preload.getVersionCode() == disableVer) {
            // The whole preferences file is cleared, and commit writes synchronously so the record
            // is gone before resolve goes on.
            preferencesPreload.edit().clear().commit();
        }

        SharedPreferences preferencesDownload = context.getSharedPreferences("sp_download_plugin", Context.MODE_PRIVATE);

        PluginFileInfo download = new PluginFileInfo().readFromSp(preferencesDownload);
        if (null != download && download.getVersionCode() == disableVer) {
            preferencesDownload.edit().clear().commit();
        }

    }

    private void reportDisable(int versionCode) {
        String value = String.valueOf(versionCode);

        String ext = "ext";
        Logger2.log("YSDK_PLUGIN", "reportHotfixEvent disable ver = " + value + " , ext = " + ext);
        HashMap<String, String> param = new HashMap<>();
        param.put("plugin_version", value);
        param.put("plugin_ext", ext);
        EventReport.reportEvent("YSDK_Plugin_Disable", 0, "report disable plugin", param);
    }


    private boolean isHostVersionSupported(JSONObject config) {
        // Both bounds must be present, since optInt alone would turn a missing bound into 0.
        if (!config.has("plugin_max_host_version")) {
            return false;
        }

        int maxHostVersion = config.optInt("plugin_max_host_version");

        if (!config.has("plugin_min_host_version")) {
            return false;
        }
        int minHostVersion = config.optInt("plugin_min_host_version");


        return isHostVersionCompatible(maxHostVersion, minHostVersion);
    }

    public static boolean isHostVersionCompatible(int maxVersion, int minVersion) {
        int ysdkHostVersion = PluginManager.PLUGIN_HOST_VERSION;
        // Both bounds are inclusive: with a host version of 5, a range of 3 to 5 passes and 3 to 4
        // does not.
        return ysdkHostVersion <= maxVersion && ysdkHostVersion >= minVersion;
    }

    private boolean isUpgrade(JSONObject config) {
        // The first surviving entry is accepted even without plugin_version, whose version then
        // reads as 0.
        if (this.config == null) {
            return true;
        }

        if (!config.has("plugin_version")) {
            return false;
        }

        int version = config.optInt("plugin_version");
        // An equal version counts as an upgrade, so the later of two equal entries wins.
        if (this.config.getVersion() > version) {
            return false;
        }


        return true;
    }

    private boolean hasRequiredFields(JSONObject config) {
        // Only presence is checked; an empty URL or checksum is caught later by
        // PluginConfig.isValid.
        if (!config.has("plugin_download_url")) {
            return false;
        }
        if (!config.has("plugin_md5")) {
            return false;
        }
        if (!config.has("plugin_random_time")) {
            return false;
        }

        return true;
    }

}
