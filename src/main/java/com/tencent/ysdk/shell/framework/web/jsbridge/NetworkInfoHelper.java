/*
 * Builds the network JSON that getMobileInfo nests under its network key. It reads the ProbeResult
 * from NetworkUtils and asks for a refresh while that result is still undetected. It then copies
 * the probe fields, the network type code and both QIMEI values into the object.
 */
package com.tencent.ysdk.shell.framework.web.jsbridge;

import app.device.info.DetectState;
import app.device.info.DeviceInfo;
import app.device.info.NetworkUtils;
import app.device.info.ProbeResult;

import android.content.Context;

import org.json.JSONObject;

class NetworkInfoHelper {

    static JSONObject buildNetworkInfo(Context context) {
        JSONObject json = new JSONObject();

        ProbeResult probeResult = NetworkUtils.getNetworkState(context);

        if (probeResult.state == DetectState.UN_DETECT) {
            // 如果检测状态无效，就做一次网络状态检测
            NetworkUtils.refreshNetworkState(context);
        }

        // Exceptions from put are swallowed, so a failure returns the object with only the fields
        // written before it.
        try {
            json.put("apn", probeResult.state);
            json.put("isWap", probeResult.valid ? 1 : 0);
            json.put("groupNetType", NetworkUtils.getNetworkTypeCode(context));
            json.put("networkOperator", probeResult.label);
            json.put("networkType", probeResult.code);
            json.put("wifiBssid", probeResult.detail);
            json.put("qimei", DeviceInfo.getQimei16());
            json.put("qimei36", DeviceInfo.getQimei36());
        } catch (Exception e) {
        }
        return json;
    }

}
