package com.tencent.ysdk.framework.dynamic.manager;

import android.content.Context;

import com.tencent.ysdk.framework.YSDKFrameworkInfo;
import com.tencent.ysdk.shell.framework.YsdkFramework;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import dalvik.system.DexClassLoader;

/**
 * Host side of the plugin: where plugin files lie (&lt;base dir&gt;/&lt;version&gt;/&lt;kind&gt;),
 * preparing a downloaded plugin, and which plugin (if any) the SDK runs from.
 */
public class PluginManager {
    public static final int PLUGIN_HOST_VERSION = YSDKFrameworkInfo.YSDK_PLUGIN_HOST_VERSION;

    private static volatile PluginManager instance;
    private LoadedPluginInfo loadedPluginInfo;

    public static PluginManager getInstance() {
        if (instance == null) {
            synchronized (PluginManager.class) {
                if (instance == null) {
                    instance = new PluginManager();
                }
            }
        }
        return instance;
    }

    /** The plugin the SDK runs from; null when it runs from the host's own code. */
    public LoadedPluginInfo getLoadedPluginInfo() {
        return loadedPluginInfo;
    }

    /** Version of the loaded plugin, 0 when none. */
    public int getLoadedPluginVersion() {
        return loadedPluginInfo == null ? 0 : loadedPluginInfo.getPluginFileInfo().getVersionCode();
    }

    public static String getPluginBaseDir(Context context) {
        return context.getDir("ysdk_plugin", Context.MODE_PRIVATE).getAbsolutePath();
    }

    /** &lt;base dir&gt;/&lt;versionCode&gt;/&lt;kind&gt;, created if missing. */
    public static String makePluginDir(int versionCode, String kind) {
        File dir = new File(getPluginBaseDir(YsdkFramework.getInstance().getContext()),
                versionCode + File.separator + kind);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Unpacks the plugin's native libraries to &lt;version&gt;/lib/&lt;abi&gt;/ and opens its APK with a
     * class loader, which makes the runtime optimize its dex. Only preloading (preload true, for
     * a later start) is asked of this host. Returns false when the APK is missing or unreadable.
     */
    public boolean loadPlugin(Context context, PluginFileInfo info, boolean preload) {
        File apk = new File(info.filePath);
        if (!apk.isFile()) {
            return false;
        }
        try {
            String libPath = makePluginDir(info.versionCode, "lib");
            unpackLibs(apk, libPath);
            new DexClassLoader(apk.getAbsolutePath(), makePluginDir(info.versionCode, "odex"), libPath,
                    context.getClassLoader());
            info.libPath = libPath;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Copies each lib/&lt;abi&gt;/&lt;name&gt;.so of the APK to &lt;libPath&gt;/&lt;abi&gt;/&lt;name&gt;.so. */
    private static void unpackLibs(File apk, String libPath) throws Exception {
        ZipFile zip = new ZipFile(apk);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String[] parts = entry.getName().split("/");
                if (parts.length != 3 || !"lib".equals(parts[0]) || !parts[2].endsWith(".so")) {
                    continue;
                }
                File out = new File(libPath, parts[1] + File.separator + parts[2]);
                out.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                OutputStream os = new FileOutputStream(out);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                    os.close();
                }
            }
        } finally {
            zip.close();
        }
    }
}
