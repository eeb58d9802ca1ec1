package com.tencent.ysdk.framework;

/**
 * Facts about the host framework that carries the SDK.
 */
public final class YSDKFrameworkInfo {
    /** Version of the plugin host; a downloaded plugin states the host versions it runs on. */
    public static final int YSDK_PLUGIN_HOST_VERSION = 1;
}
