/*
 * Loads a native library by bare name, first from the lib directory of the currently loaded plugin
 * when plugin loading is enabled, then through the host app's normal System.loadLibrary lookup.
 * The plugin path builds lib<name>.so under one subdirectory per supported device ABI, in device
 * preference order, and loads the first non-empty match by absolute path. Any failure on the
 * plugin path returns false so that the host copy is tried instead.
 */
package com.tencent.ysdk.shell.framework.plugin;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.ysdk.framework.YSDKInitProvider;
import com.tencent.ysdk.framework.dynamic.manager.LoadedPluginInfo;
import com.tencent.ysdk.framework.dynamic.manager.PluginManager;
import app.stat.EventReport;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

import app.log.Logger2;

/**
 * Native 库加载器
 * <p>优先尝试从动态下载的库插件中加载Native库，
 * 若不存在或加载过程出现异常后，尝试从host中加载Native库
 * <p>加载路径无需传入绝对路径，直接传入文件名称即可
 */
public class NativeLibLoader {

    /**
     * A host load failure is caught as any Throwable and only logged, so the caller gets no signal
     * that the library is absent.
     */
    public static void loadLibrary(String libName) {
        if (YSDKInitProvider.isLoadPlugin()) {
            if (loadFromPlugin(libName)) {
                return;
            }
        }

        loadDefaultLibrary(libName);
    }

    private static void loadDefaultLibrary(String libName) {
        Logger2.log("YSDK_PLUGIN_Load_Library", "loadDefaultSo");
        try {
            System.loadLibrary(libName);
            Logger2.log("YSDK_PLUGIN_Load_Library", "YSDKSo module is OK");
        } catch (Throwable tr) {
            tr.printStackTrace();
            Logger2.log("YSDK_PLUGIN_Load_Library", "YSDKSo module is bad");
        }
    }

    private static boolean loadFromPlugin(String libName) {
        if (TextUtils.isEmpty(libName)) {
            Logger2.log("YSDK_PLUGIN_Load_Library", "illegal parameter!");
            return false;
        }
        // Callers pass the bare name, e.g. "foo", which becomes libfoo.so below; a name already
        // ending in .so is rejected here and falls through to loadDefaultLibrary unchanged.
        if (libName.endsWith(".so")) {
            Logger2.log("YSDK_PLUGIN_Load_Library", "illegal libName!");
            return false;
        }
        LoadedPluginInfo loadedPluginInfo = PluginManager.getInstance().getLoadedPluginInfo();
        if (null == loadedPluginInfo) {
            return false;
        }
        String libDir = loadedPluginInfo.getPluginFileInfo().getLibPath();
        if (TextUtils.isEmpty(libDir)) {
            return false;
        }
        return loadPatchLibrary(new File(libDir), libName);
    }

    private static boolean loadPatchLibrary(File libDir, String libName) {
        final Set<String> supportAbis = getSupportedAbis();
        File maybeLibFile = null;
        final String libFileName = "lib" + libName + ".so";
        // The set is ordered by device preference, so on a 64-bit ARM device arm64-v8a is probed
        // before armeabi-v7a; a zero-length file is skipped as if it were absent.
        for (String libDirName : supportAbis) {
            String path = libDir.getAbsolutePath() + File.separator + libDirName + File.separator + libFileName;
            File candidate = new File(path);
            if (candidate.exists() && candidate.length() > 0) {
                maybeLibFile = candidate;
                break;
            }
        }
        if (maybeLibFile != null) {
            Logger2.log("YSDK_PLUGIN_Load_Library", "find matched lib file : " + maybeLibFile.getAbsolutePath());
            try {
                System.load(maybeLibFile.getAbsolutePath());
                Logger2.log("YSDK_PLUGIN_Load_Library", "load patch lib success : " + libName);
                return true;
            } catch (UnsatisfiedLinkError e) {
                Logger2.log("YSDK_PLUGIN_Load_Library", "load patch lib failed : " + e.getMessage());
                return false;
            } catch (Exception e) {
                EventReport.reportError(null, e);
                return false;
            }
        } else {
            return false;
        }
    }

    private static Set<String> getSupportedAbis() {
        // LinkedHashSet keeps first-seen order and drops repeats: SUPPORTED_ABIS of arm64-v8a,
        // armeabi-v7a, armeabi yields arm64-v8a then armeabi-v7a, since both 32-bit ARM names map
        // to one directory.
        Set<String> supportAbis = new LinkedHashSet<>();
        if (Build.VERSION.SDK_INT >= 21) {
            for (String cpuAbi : Build.SUPPORTED_ABIS) {
                supportAbis.addAll(abiToLibDirs(cpuAbi));
            }
        } else {
            supportAbis.addAll(abiToLibDirs(Build.CPU_ABI));
        }
        return supportAbis;
    }

    private static Set<String> abiToLibDirs(String cpuAbi) {
        Set<String> dirs = new LinkedHashSet<>();
        // Only three directory names can come out; any other ABI, such as x86_64, adds nothing,
        // and a device whose ABIs all fall outside the list finds no plugin copy.
        switch (cpuAbi) {
            case "x86":
                dirs.add("x86");
                break;
            case "armeabi-v7a":
            case "armeabi-v7a-hard":
            case "armeabi":
                dirs.add("armeabi-v7a");
                break;
            case "arm64-v8a":
                dirs.add("arm64-v8a");
                break;
        }
        return dirs;
    }
}
