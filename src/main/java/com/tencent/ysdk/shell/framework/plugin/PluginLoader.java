/*
 * Downloads, records, preloads and prunes plugin builds for a config chosen by
 * PluginConfigResolver. startDownload first checks the record in the "sp_download_plugin"
 * preferences: a host-compatible build not older than the config is only preloaded if needed,
 * otherwise a DownloadTask is queued after a random delay. After a download succeeds the callback
 * writes the new record, preloads it through PluginManager, then deletes plugin directories
 * matching neither the loaded nor the recorded version. A successful preload writes its record,
 * flagged as preloaded, to both the download and "sp_preload_plugin" preferences.
 */
package com.tencent.ysdk.shell.framework.plugin;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import app.thread.ThreadManager;
import sdk.shell.lib.core.base.util.RandomUtils;
import sdk.shell.lib.core.base.download.DownloadManager;
import com.tencent.ysdk.framework.dynamic.manager.LoadedPluginInfo;
import com.tencent.ysdk.framework.dynamic.manager.PluginFileInfo;
import com.tencent.ysdk.framework.dynamic.manager.PluginFileInfoBuilder;
import com.tencent.ysdk.framework.dynamic.manager.PluginManager;
import app.stat.EventReport;
import app.log.Logger2;
import com.tencent.ysdk.shell.framework.YsdkFramework;

import java.io.File;
import java.net.URL;
import java.util.HashMap;

class PluginLoader {
    private static PluginLoader instance;

    public static PluginLoader getInstance() {
        if (instance == null) {
            synchronized (PluginLoader.class) {
                instance = new PluginLoader();
            }
        }
        return instance;
    }

    private PluginLoader() {
    }

    /**
     * A stored download is reused when it exists, still fits the host by its own recorded range,
     * and its version is at least the config's: stored 5 against config 4 is reused, stored 3
     * against config 4 is not.
     */
    private boolean isUsableDownload(Context context, PluginConfig config, PluginFileInfo localDownloadInfo) {
        if (localDownloadInfo == null) {
            return false;
        }

        if (!isHostCompatible(localDownloadInfo)) {
            return false;
        }

        if (localDownloadInfo.getVersionCode() < config.getVersion()) {
            return false;
        }

        return true;
    }

    private boolean isHostCompatible(@NonNull PluginFileInfo info) {
        int min = info.getMinHostVersion();
        int max = info.getMaxHostVersion();
        return PluginConfigResolver.isHostVersionCompatible(max, min);
    }

    /**
     * May return null, which each caller here checks before use.
     */
    public static PluginFileInfo readDownloadInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("sp_download_plugin", Context.MODE_PRIVATE);
        return new PluginFileInfo().readFromSp(preferences);
    }

    private void reportLoadSuccess(final long costTime) {
        HashMap<String, String> detail = new HashMap<>();
        detail.put("loadResult", String.valueOf(0));
        detail.put("loadTime", String.valueOf(costTime));
        // The only caller is preloadPlugin, so isPreload is always true and the result and error
        // codes always 0.
        detail.put("isPreload", String.valueOf(true));
        detail.put("errorCode", String.valueOf(0));

        EventReport.reportEvent("YSDK_PLUGIN_LOAD", 0, "loadSuccess", detail);
    }

    private void clearUnusedPlugins(Context context) {
        PluginFileInfo download = readDownloadInfo(context);
        LoadedPluginInfo loaded = PluginManager.getInstance().getLoadedPluginInfo();

        // A missing loaded or recorded plugin counts as version 0, so only an entry named "0" is
        // spared on its behalf.
        int loadedVersion = 0;
        if (loaded != null) {
            loadedVersion = loaded.getPluginFileInfo().getVersionCode();
        }
        int downloadVersion = 0;
        if (download != null) {
            downloadVersion = download.getVersionCode();
        }
        clearPluginsExcept(loadedVersion, downloadVersion);
    }

    /**
     * Entries of the plugin base directory are matched by name against the two version codes, and
     * any file or directory matching neither is deleted: keeping 7 and 8, entries 6, 7 and 8 lose
     * only 6.
     */
    private void clearPluginsExcept(int versionCode1, int versionCode2) {
        Logger2.d("YSDK_PLUGIN", "clearPlugins start");

        String path = PluginManager.getPluginBaseDir(YsdkFramework.getInstance().getContext());
        Logger2.d("YSDK_PLUGIN", "clearPlugins: path=" + path);

        File dir = new File(path);
        // No directory or an unreadable listing leaves nothing to prune.
        if (!dir.exists()) {
            return;
        }

        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }

        for (File file : files) {
            String dirName = file.getName();
            Logger2.d("YSDK_PLUGIN", "clearPlugins: dirName=" + dirName);

            if (dirName.equals(String.valueOf(versionCode1))
                    || dirName.equals(String.valueOf(versionCode2))) {
                continue;
            }

            Logger2.d("YSDK_PLUGIN", "delete plugins: " + dirName);
            deleteRecursively(file);
        }
    }

    private void deleteRecursively(File file) {
        if (!file.exists()) {
            return;
        }

        if (file.isFile()) {
            file.delete();
        } else {
            // Children go first because a non-empty directory cannot be deleted; a directory that
            // cannot be listed is left in place.
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }

            for (File f : files) {
                deleteRecursively(f);
            }
        }

        file.delete();
    }

    /**
     * Built from the config plus the path the download manager actually wrote, and persisted
     * before preloading, so the later pruning keeps this version even if preloading fails.
     */
    private PluginFileInfo buildDownloadInfo(Context context, PluginConfig config, String apkPath) {
        PluginFileInfo download = new PluginFileInfoBuilder()
                .setMaxHostVersion(config.getMaxHostVersion())
                .setMinHostVersion(config.getMinHostVersion())
                .setPluginMd5(config.getMd5())
                .setFilePath(apkPath)
                .setPluginVersion(config.getVersion())
                .setDownloadUrl(config.getDownloadUrl()).build();

        SharedPreferences preferenceDownload = context.getSharedPreferences("sp_download_plugin", Context.MODE_PRIVATE);

        download.writeToSp(preferenceDownload);

        return download;
    }

    private String getApkPath(int versionCode) {
        // The APK goes into the per-version directory made by PluginManager, named base.apk.
        return PluginManager.makePluginDir(versionCode, "apk") + File.separator + "base.apk";
    }

    public void startDownload(Context context, @NonNull PluginConfig config) {
        PluginFileInfo localDownloadInfo;
        if ((localDownloadInfo = readDownloadInfo(context)) != null) {
            Logger2.d("YSDK_PLUGIN", "localDownloadInfo not null");

            // Pruning runs before the reuse check, keeping the loaded and recorded versions
            // whatever the config says.
            clearUnusedPlugins(context);

            if (isUsableDownload(context, config, localDownloadInfo)) {
                Logger2.d("YSDK_PLUGIN", "plugin had downloaded " + localDownloadInfo.isHasPreload());
                // A reusable build never preloaded is preloaded now instead of downloaded again;
                // either way no download starts.
                if (!localDownloadInfo.isHasPreload()) {
                    preloadPlugin(context, localDownloadInfo);
                }
                return;
            }
        }

        String downloadUrl = config.getDownloadUrl();
        String md5 = config.getMd5();
        Logger2.d("YSDK_PLUGIN", "startDownload: downloadUrl" + downloadUrl);
        Logger2.d("YSDK_PLUGIN", "startDownload: md5" + md5);
        String apkPath = getApkPath(config.getVersion());

        // The delay is drawn between 0 and the config's randomTime and later passed as seconds to
        // postDelayedSeconds.
        int randomSecond = RandomUtils.randomInt(0, config.getRandomTime());
        Logger2.d("YSDK_PLUGIN", "startDownload: randomTime=" + randomSecond);

        // An empty URL or checksum ends here, after the delay is drawn and logged but before any
        // task is queued.
        if (!config.isValid()) {
            return;
        }

        Runnable runnable = new DownloadTask(this, config, md5, context, downloadUrl, apkPath);
        ThreadManager.getInstance().postDelayedSeconds(runnable, randomSecond);
    }

    public void preloadPlugin(Context context, PluginFileInfo pluginFileInfo) {
        Logger2.d("YSDK_PLUGIN", "load odex false");
        LoadedPluginInfo loadedPluginInfo = PluginManager.getInstance().getLoadedPluginInfo();
        // A build already loaded at the same version is skipped and its records left untouched.
        if (null != loadedPluginInfo && pluginFileInfo.getVersionCode() == loadedPluginInfo.getPluginFileInfo().getVersionCode()) {
            Logger2.d("YSDK_PLUGIN", "版本相同,不做预加载");
            return;
        }
        long time = System.currentTimeMillis();

        // On failure nothing is written or reported, so the stored records keep their previous
        // preload flag.
        if (PluginManager.getInstance().loadPlugin(context, pluginFileInfo, true)) {
            Logger2.d("YSDK_PLUGIN", "preLoadPlugin: success:" + pluginFileInfo.getVersionCode());
            pluginFileInfo.setPreload(true);

            SharedPreferences preLoad = context.getSharedPreferences("sp_preload_plugin", Context.MODE_PRIVATE);
            // The same record, now flagged as preloaded, goes to both files so startDownload sees
            // hasPreload next time.
            pluginFileInfo.writeToSp(preLoad);

            SharedPreferences download = context.getSharedPreferences("sp_download_plugin", Context.MODE_PRIVATE);
            pluginFileInfo.writeToSp(download);
            long cost = System.currentTimeMillis() - time;
            reportLoadSuccess(cost);
        }
    }

    /**
     * Queued by startDownload; it carries everything the download and its callback need, because
     * it runs later through ThreadManager.
     */
    static class DownloadTask implements Runnable {
        final PluginLoader plugin;

        final PluginConfig config;
        final String md5;
        final Context context;
        final String downloadUrl;
        final String apkPath;

        DownloadTask(PluginLoader plugin, PluginConfig config, String md5, Context context, String downloadUrl, String apkPath) {
            this.plugin = plugin;
            this.config = config;
            this.md5 = md5;
            this.context = context;
            this.downloadUrl = downloadUrl;
            this.apkPath = apkPath;
        }

        @Override
        public void run() {

            try {
                Logger2.d("YSDK_PLUGIN", "run: start download");
                final long currentTimeMillis = System.currentTimeMillis();

                HashMap<String, String> detailDownload = new HashMap<>();
                detailDownload.put("plugin_ver", String.valueOf(config.getVersion()));
                PluginReporter.reportDownload(true, "StartDownload", detailDownload);

                final DownloadManager instance = DownloadManager.getInstance();
                // The listener is registered before the download starts so no result is missed; a
                // malformed URL makes the URL constructor throw, which is only logged.
                instance.addListener(new DownloadResultCallback(DownloadTask.this, currentTimeMillis, instance));
                instance.download(new URL(downloadUrl), apkPath, md5);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Listens on the shared DownloadManager, so it receives every download's result and
         * ignores those whose URL differs from its task's.
         */
        static class DownloadResultCallback implements DownloadManager.DownloadListener {
            final DownloadTask task;
            final long startTime;
            final DownloadManager downloadManager;

            DownloadResultCallback(DownloadTask task, final long currentTimeMillis, final DownloadManager instance) {
                this.task = task;
                startTime = currentTimeMillis;
                downloadManager = instance;
            }

            @Override
            public void onSuccess(DownloadManager.DownloadTask input) {
                if (!input.url.equals(task.downloadUrl)) {
                    return;
                }
                Logger2.d("YSDK_PLUGIN", "onSuccess: " + input.url);
                HashMap<String, String> detailSuccess = new HashMap<>();
                detailSuccess.put("costTime", String.valueOf(System.currentTimeMillis() - startTime));
                detailSuccess.put("plugin_ver", String.valueOf(task.config.getVersion()));
                PluginReporter.reportDownload(true, "DownloadSuccess", detailSuccess);

                PluginFileInfo download = task.plugin.buildDownloadInfo(task.context, task.config, input.filePath);

                task.plugin.preloadPlugin(task.context, download);

                // The listener removes itself after its own result so it does not stay registered
                // on the shared manager.
                downloadManager.removeListener(this);
                task.plugin.clearUnusedPlugins(task.context);
            }

            @Override
            public void onError(DownloadManager.DownloadTask input) {
                if (!input.url.equals(task.downloadUrl)) {
                    return;
                }

                Logger2.d("YSDK_PLUGIN", "onErr: " + input.url);
                HashMap<String, String> detailError = new HashMap<>();
                detailError.put("costTime", String.valueOf(System.currentTimeMillis() - startTime));
                detailError.put("plugin_ver", String.valueOf(task.config.getVersion()));
                PluginReporter.reportDownload(false, "DownloadFailed", detailError);
                // A failed download is only reported and the listener removed; no retry is
                // scheduled here.
                downloadManager.removeListener(this);
            }
        }
    }
}
