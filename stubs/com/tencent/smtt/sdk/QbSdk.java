// Stand-in for the web-view engine: hands on to Android's own android.webkit classes.
// There is no engine core to download, pick or configure: Android's own web view is always the one used,
// so init reports at once that the plain system engine is in use.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean ownCoreLoaded);
    }

    public static void setCoreMinVersion(int version) {
    }

    public static void setUserID(Context context, Bundle bundle) {
    }

    public static void initTbsSettings(HashMap<String, Object> settings) {
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        callback.onCoreInitFinished();
        callback.onViewInitFinished(false);
    }
}
