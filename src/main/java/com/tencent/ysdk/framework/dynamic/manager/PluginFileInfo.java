package com.tencent.ysdk.framework.dynamic.manager;

import android.content.SharedPreferences;

/**
 * One plugin APK: its version, the host versions it runs on, where it lies and whether it was
 * preloaded. Kept in SharedPreferences.
 */
public class PluginFileInfo {
    private static final String KEY_VERSION = "plugin_version";
    private static final String KEY_MIN_HOST_VERSION = "plugin_min_host_version";
    private static final String KEY_MAX_HOST_VERSION = "plugin_max_host_version";
    private static final String KEY_MD5 = "plugin_md5";
    private static final String KEY_FILE_PATH = "plugin_file_path";
    private static final String KEY_DOWNLOAD_URL = "plugin_download_url";
    private static final String KEY_LIB_PATH = "plugin_lib_path";
    private static final String KEY_PRELOAD = "plugin_preload";

    int versionCode;
    int minHostVersion;
    int maxHostVersion;
    String md5 = "";
    String filePath = "";
    String downloadUrl = "";
    String libPath = "";
    boolean hasPreload;

    public int getVersionCode() {
        return versionCode;
    }

    public int getMinHostVersion() {
        return minHostVersion;
    }

    public int getMaxHostVersion() {
        return maxHostVersion;
    }

    /** Directory holding the plugin's native libraries as &lt;abi&gt;/lib&lt;name&gt;.so. */
    public String getLibPath() {
        return libPath;
    }

    public boolean isHasPreload() {
        return hasPreload;
    }

    public void setPreload(boolean preload) {
        this.hasPreload = preload;
    }

    /** Fills this from the preferences; null when they hold no plugin. */
    public PluginFileInfo readFromSp(SharedPreferences sp) {
        if (!sp.contains(KEY_VERSION)) {
            return null;
        }
        versionCode = sp.getInt(KEY_VERSION, 0);
        minHostVersion = sp.getInt(KEY_MIN_HOST_VERSION, 0);
        maxHostVersion = sp.getInt(KEY_MAX_HOST_VERSION, 0);
        md5 = sp.getString(KEY_MD5, "");
        filePath = sp.getString(KEY_FILE_PATH, "");
        downloadUrl = sp.getString(KEY_DOWNLOAD_URL, "");
        libPath = sp.getString(KEY_LIB_PATH, "");
        hasPreload = sp.getBoolean(KEY_PRELOAD, false);
        return this;
    }

    public void writeToSp(SharedPreferences sp) {
        sp.edit()
                .putInt(KEY_VERSION, versionCode)
                .putInt(KEY_MIN_HOST_VERSION, minHostVersion)
                .putInt(KEY_MAX_HOST_VERSION, maxHostVersion)
                .putString(KEY_MD5, md5)
                .putString(KEY_FILE_PATH, filePath)
                .putString(KEY_DOWNLOAD_URL, downloadUrl)
                .putString(KEY_LIB_PATH, libPath)
                .putBoolean(KEY_PRELOAD, hasPreload)
                .commit();
    }
}
