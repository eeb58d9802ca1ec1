package hades.loader;

import app.device.info.DeviceInfo;
import app.stat.EventReport;
import app.user.UserManager;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class StatReporter {
	public static void report(String eventType, int indexId, String iterm, Map para) {
        final Map<String, String> p;
        if (para != null) {
            p = para;
        } else {
            p = new HashMap<String, String>();
        }
        p.put("pay_os", Build.VERSION.SDK_INT + "");
        p.put("pay_model", DeviceInfo.getDeviceModel());
        p.put("pay_brand", DeviceInfo.getBrand());
        EventReport.reportPlatformUserEvent(eventType, indexId, iterm, UserManager.getInstance().getLoginPlatform().val(), UserManager.getInstance().getLoginRecord().open_id, p, System.currentTimeMillis(), true);
    }
}
