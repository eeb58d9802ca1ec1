package com.tencent.ysdk.shell.framework.config;

import org.json.JSONObject;

import java.util.Iterator;

import app.log.Logger2;

/**
 * Lays the cloud settings (the "sdkConf" JSON object of key/value pairs) over the values of
 * ysdkconf.ini in ConfigStore, for the login given by setLoginInfo.
 */
public class SwitchConfigLoader {
    private static volatile SwitchConfigLoader instance;

    private int platform = 0;
    private String openId = "";

    public static SwitchConfigLoader getInstance() {
        if (instance == null) {
            synchronized (SwitchConfigLoader.class) {
                if (instance == null) {
                    instance = new SwitchConfigLoader();
                }
            }
        }
        return instance;
    }

    private SwitchConfigLoader() {
    }

    public void setLoginInfo(int platform, String openId) {
        this.platform = platform;
        this.openId = openId;
    }

    /**
     * Keys absent from sdkConf keep their file values. A text that is not a JSON object changes
     * nothing.
     */
    public void parseConfig(String sdkConf) {
        try {
            JSONObject conf = new JSONObject(sdkConf);
            Iterator keys = conf.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                ConfigStore.getInstance().putCloudValue(key, conf.optString(key));
            }
            Logger2.info("YSDK_CONFIG", "cloud config for platform " + platform + " openId " + openId + ": " + sdkConf);
        } catch (Exception e) {
            Logger2.error("YSDK_CONFIG", "parseConfig failed: " + e);
        }
    }
}
