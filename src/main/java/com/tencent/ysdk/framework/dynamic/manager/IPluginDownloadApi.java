package com.tencent.ysdk.framework.dynamic.manager;

import android.content.Context;

public interface IPluginDownloadApi {
    /** Prepares (optimizes) a downloaded plugin so that a later start can load it at once. */
    void pluginOdex(Context context, PluginFileInfo pluginFileInfo);
}
