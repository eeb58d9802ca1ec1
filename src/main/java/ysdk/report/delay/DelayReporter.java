/*
 * Lazily creates one shared instance using double-checked locking on the class, and forwards each
 * delayed report to DelayReportManager's singleton.
 */
package ysdk.report.delay;

import com.tencent.ysdk.module.stat.DelayReport;
import com.tencent.ysdk.module.stat.IDelayReportApi;

public class DelayReporter implements IDelayReportApi {

    private static IDelayReportApi instance = null;

    public static IDelayReportApi getInstance() {
        if (instance == null) {
            synchronized (DelayReporter.class) {
                if (instance == null) {
                    instance = new DelayReporter();
                }
            }
        }
        return instance;
    }

    @Override
    public void addDelayReport(DelayReport delayReport) {
        DelayReportManager.getInstance().addDelayReport(delayReport);
    }
}
