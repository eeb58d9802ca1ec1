package com.tencent.ysdk.shell.framework.config;

import android.content.Context;

import com.tencent.ysdk.shell.framework.YsdkFramework;

import java.io.InputStream;
import java.util.Properties;

import app.common.IoUtils;
import app.log.Logger2;

/**
 * The settings of assets/ysdkconf.ini (java.util.Properties format), with the cloud settings laid
 * over them by SwitchConfigLoader. Values are trimmed; a missing or empty key gives the default.
 */
public class ConfigStore {
    private static final String CONFIG_FILE = "ysdkconf.ini";

    private static volatile ConfigStore instance;

    private final Properties fileValues = new Properties();
    private final Properties cloudValues = new Properties();
    private volatile boolean loaded = false;

    public static ConfigStore getInstance() {
        if (instance == null) {
            synchronized (ConfigStore.class) {
                if (instance == null) {
                    instance = new ConfigStore();
                }
            }
        }
        return instance;
    }

    private ConfigStore() {
    }

    /**
     * Reads the ini file once; later calls keep the values already read.
     */
    public synchronized void load() {
        if (!loaded) {
            reload();
        }
    }

    /**
     * Reads the ini file again. Without a context nothing is read, and the next call tries again.
     */
    public synchronized void reload() {
        Context context = YsdkFramework.getInstance().getContext();
        if (context == null) {
            Logger2.warn("YSDK_CONFIG", "context is null, " + CONFIG_FILE + " not read");
            return;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(CONFIG_FILE);
            Properties properties = new Properties();
            properties.load(in);
            fileValues.clear();
            fileValues.putAll(properties);
            loaded = true;
        } catch (Exception e) {
            Logger2.error("YSDK_CONFIG", "read " + CONFIG_FILE + " failed: " + e);
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * Sets a cloud value, which takes precedence over the file's value of the same key.
     */
    public void putCloudValue(String key, String value) {
        cloudValues.setProperty(key, value);
    }

    public String getString(String key, String defaultValue) {
        load();
        String value = cloudValues.getProperty(key);
        if (value == null) {
            value = fileValues.getProperty(key);
        }
        if (value == null || value.trim().length() == 0) {
            return defaultValue;
        }
        return value.trim();
    }

    /**
     * A value that is not a number throws NumberFormatException.
     */
    public int getInt(String key, int defaultValue) {
        String value = getString(key, null);
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    /**
     * "true" or "false" in any case; any other value throws IllegalArgumentException.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getString(key, null);
        if (value == null) {
            return defaultValue;
        }
        if ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)) {
            return Boolean.parseBoolean(value);
        }
        throw new IllegalArgumentException(key + "=" + value + " is not true or false");
    }
}
