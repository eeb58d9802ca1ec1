// Stand-in for the web-view engine: hands on to Android's own android.webkit classes.
// Android's cookie store needs no context; sync() writes the cookies to storage.
package com.tencent.smtt.sdk;

import android.content.Context;

public class CookieSyncManager {
    private static CookieSyncManager instance;

    public static synchronized CookieSyncManager createInstance(Context context) {
        if (instance == null) {
            instance = new CookieSyncManager();
        }
        return instance;
    }

    public static synchronized CookieSyncManager getInstance() {
        return instance;
    }

    public void sync() {
        android.webkit.CookieManager.getInstance().flush();
    }
}
