/*
 * Lazily created singleton in front of the module registered as "stat" in ModuleManager. The
 * report methods forward to that module when it implements StatApi; otherwise they do nothing or
 * return false. It also offers static helpers for the qimei and the installed-store flag, which
 * StatParams puts into report maps.
 */
package app.stat;

import app.device.info.DeviceInfo;
import app.packageinfo.QqDownloaderPackage;
import app.util.StringUtils;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;

import java.util.Map;

import a.a.a.a.module.ModuleBase;
import a.a.a.a.module.ModuleManager;

@YSDKSupportVersion("1.0.0")
public class StatManager {
    /**
     * volatile is what lets the double-checked locking in getInstance hand other threads a fully
     * built instance.
     */
    private static volatile StatManager instance = null;
    /**
     * Cached only once a StatApi module is found; while it is missing, every call looks it up
     * again.
     */
    private StatApi statService;

    private StatManager() {}

    public static StatManager getInstance() {
        if (instance == null) {
            synchronized (StatManager.class) {
                if (instance == null) {
                    instance = new StatManager();
                }
            }
        }

        return instance;
    }

    /**
     * Returns "" when DeviceInfo throws.
     */
    public static String getQimei() {
        String qimeiStr = "";
        try {
            qimeiStr = DeviceInfo.getQimei16();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return qimeiStr;
    }

    /**
     * Returns "1" when the package info lookup gives a non-null result, otherwise "0". Any
     * Throwable is passed to EventReport and also yields "0".
     */
    public static String getYybInstalledFlag() {
        //yybinstalled
        try {
            if (QqDownloaderPackage.getQqDownloaderPackageInfo() != null) {
                return String.valueOf(1);
            }else{
                return String.valueOf(0);
            }
        } catch (Throwable e) {
            EventReport.reportError(null, e);
        }
        return String.valueOf(0);
    }

    private StatApi getStatService() {
        if (null != statService) {
            return statService;
        }

        ModuleManager moduleManager = ModuleManager.getInstance();
        if (null != moduleManager) {
            ModuleBase stat = moduleManager.getModule("stat");
            // A module under "stat" that is not a StatApi is ignored, leaving the result null.
            if (stat instanceof StatApi) {
                statService = (StatApi) stat;
            }
        }

        return statService;
    }

    public boolean reportEvent(String eventName, boolean isRealTime, long duration,
                               long failedCode, Map<String, String> kvParams,
                               Map<String, String> biParams, boolean isReportBiData) {
        // Returns false when no stat module is available, the same as a failed report.
        StatApi api = getStatService();
        if (api != null) {
            return api.reportEvent(eventName, isRealTime, duration, failedCode, kvParams, biParams, isReportBiData);
        }

        return false;
    }

    public void reportData(String event, Map<String, String> params, boolean isBi) {
        StatApi api = getStatService();
        if (api != null) {
            api.reportEvent(event, params, isBi);
        }
    }

    public String getStatId() {
        // Uses the stat module's name and falls back to "" when there is no module or
        // StringUtils.isEmpty rejects the name.
        String statId = "";
        StatApi statService = getStatService();
        if (null != statService) {
            statId = statService.getModuleName();
        }
        if (StringUtils.isEmpty(statId)) {
            statId = "";
        }

        return statId;
    }
}
