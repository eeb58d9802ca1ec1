/*
 * Exposes PluginLoader's preload step through IPluginDownloadApi as a lazily created singleton;
 * pluginOdex just forwards the context and file record to PluginLoader.preloadPlugin.
 */
package com.tencent.ysdk.shell.framework.plugin;

import android.content.Context;

import com.tencent.ysdk.framework.dynamic.manager.IPluginDownloadApi;
import com.tencent.ysdk.framework.dynamic.manager.PluginFileInfo;

public class PluginDownloadApiImpl implements IPluginDownloadApi {
    private static IPluginDownloadApi instance = null;

    public static IPluginDownloadApi getInstance() {
        if (instance == null) {
            synchronized (PluginDownloadApiImpl.class) {
                instance = new PluginDownloadApiImpl();
            }
        }
        return instance;
    }

    @Override
    public void pluginOdex(Context context, PluginFileInfo pluginFileInfo) {
        PluginLoader.getInstance().preloadPlugin(context, pluginFileInfo);
    }
}
