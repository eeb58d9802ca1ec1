package com.tencent.ysdk.framework.dynamic.manager;

import android.content.Context;

/**
 * The plugin the SDK runs from.
 */
public class LoadedPluginInfo {
    /** The plugin's own Context (its resources), if the host made one. */
    public Context mPluginContext;
    private final PluginFileInfo pluginFileInfo;

    public LoadedPluginInfo(PluginFileInfo pluginFileInfo) {
        this.pluginFileInfo = pluginFileInfo;
    }

    public PluginFileInfo getPluginFileInfo() {
        return pluginFileInfo;
    }
}
