package com.tencent.ysdk.framework;

import com.tencent.ysdk.framework.dynamic.manager.PluginManager;

/**
 * Start-up facts of the host framework.
 */
public final class YSDKInitProvider {

    /** Whether the SDK runs from a loaded plugin. */
    public static boolean isLoadPlugin() {
        return PluginManager.getInstance().getLoadedPluginInfo() != null;
    }

    /**
     * Sends the stats the host gathered before the SDK could report. This host gathers none, so
     * there is nothing to send.
     */
    public static void reportStatList() {
    }
}
