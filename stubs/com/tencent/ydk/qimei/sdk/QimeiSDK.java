// Stand-in for the device-id SDK: the first init makes a random UUID-based device id, keeps it in
// the app's preferences and hands the same id out from then on.
package com.tencent.ydk.qimei.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class QimeiSDK {
    private static final Map<String, QimeiSDK> instances = new HashMap<>();
    private static Qimei qimei;
    private final Strategy strategy = new Strategy();
    private String appVersion;

    public static synchronized QimeiSDK getInstance(String appKey) {
        QimeiSDK sdk = instances.get(appKey);
        if (sdk == null) {
            sdk = new QimeiSDK();
            instances.put(appKey, sdk);
        }
        return sdk;
    }

    public Strategy getStrategy() {
        return strategy;
    }

    public QimeiSDK setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public void init(Context context) {
        synchronized (QimeiSDK.class) {
            if (qimei != null) {
                return;
            }
            SharedPreferences sp = context.getSharedPreferences("device_id_stand_in", Context.MODE_PRIVATE);
            String id = sp.getString("qimei36", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                sp.edit().putString("qimei36", id).apply();
            }
            qimei = new Qimei(id.replace("-", "").substring(0, 16), id);
        }
    }

    /** The device id, or null before the first init (read by the event-report stand-in). */
    public Qimei getQimei() {
        synchronized (QimeiSDK.class) {
            return qimei;
        }
    }

    /** Which device values the SDK may collect itself, and the ones set by hand. */
    public static class Strategy {
        private boolean oaid = true;
        private boolean imei = true;
        private boolean imsi = true;
        private boolean androidIdEnabled = true;
        private boolean mac = true;
        private boolean cid = true;
        private boolean processInfo = true;
        private boolean buildModelEnabled = true;
        private String androidId;
        private String buildModel;

        public Strategy enableOAID(boolean enable) {
            oaid = enable;
            return this;
        }

        public Strategy enableIMEI(boolean enable) {
            imei = enable;
            return this;
        }

        public Strategy enableIMSI(boolean enable) {
            imsi = enable;
            return this;
        }

        public Strategy enableAndroidId(boolean enable) {
            androidIdEnabled = enable;
            return this;
        }

        public Strategy enableMAC(boolean enable) {
            mac = enable;
            return this;
        }

        public Strategy enableCid(boolean enable) {
            cid = enable;
            return this;
        }

        public Strategy enableProcessInfo(boolean enable) {
            processInfo = enable;
            return this;
        }

        public Strategy enableBuildModel(boolean enable) {
            buildModelEnabled = enable;
            return this;
        }

        public Strategy setAndroidId(String androidId) {
            this.androidId = androidId;
            return this;
        }

        public Strategy setBuildModel(String buildModel) {
            this.buildModel = buildModel;
            return this;
        }
    }
}
