/*
 * Sends plugin lifecycle events (download result, config request, response and resolution) to
 * EventReport.reportUserEvent under fixed event names, each stamped with the current wall-clock
 * time and passing true as the last argument.
 */
package com.tencent.ysdk.shell.framework.plugin;

import java.util.Map;

import app.stat.EventReport;

public class PluginReporter {

    /**
     * The boolean result becomes the event code, 0 for success and -1 for failure; the three
     * config events always report 0 whatever their params hold.
     */
    public static void reportDownload(boolean result, String msg, Map params) {
        long time = System.currentTimeMillis();
        EventReport.reportUserEvent(
                "YSDK_PLUGIN_DOWNLOAD",
                result ? 0 : -1,
                msg,
                params,
                time,
                true
        );
    }

    public static void reportConfigRequest() {
        EventReport.reportUserEvent(
                "YSDK_PLUGIN_CONFIG_REQUEST",
                0,
                "config request",
                null,
                System.currentTimeMillis(),
                true
        );
    }

    public static void reportConfigResponse(Map params) {
        EventReport.reportUserEvent(
                "YSDK_PLUGIN_CONFIG_RESPONSE",
                0,
                "config response",
                params,
                System.currentTimeMillis(),
                true
        );
    }

    public static void reportConfigResolve(Map params) {
        EventReport.reportUserEvent(
                "YSDK_PLUGIN_CONFIG_RESOLVE",
                0,
                "config resolve",
                params,
                System.currentTimeMillis(),
                true
        );
    }
}
