// Stand-in for the native security library that watches pay requests. It keeps the context, the
// listener and the loaded plugin; with no native monitor it finds no unsafe pay request, so it
// never has a finding to hand to the listener.
package com.tencent.ysdk.hadeslib;

import android.app.Activity;

public class HadesManager {
    private static final HadesManager instance = new HadesManager();
    private Activity context;
    private HadesListener listener;
    private String pluginPath;
    private String pluginKey;

    public static HadesManager getInstance() {
        return instance;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public void setHadesListener(HadesListener listener) {
        this.listener = listener;
    }

    public void load(String pluginPath, String pluginKey) {
        this.pluginPath = pluginPath;
        this.pluginKey = pluginKey;
    }
}
