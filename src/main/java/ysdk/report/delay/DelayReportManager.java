package ysdk.report.delay;

import com.tencent.ysdk.module.stat.DelayReport;

import java.util.ArrayList;
import java.util.List;

import app.thread.ThreadManager;

/**
 * Holds DelayReports until the SDK has started (startReport), then runs them on a pool thread.
 * Reports added after that run at once.
 */
public class DelayReportManager {
    private static volatile DelayReportManager instance;

    private final List<DelayReport> pending = new ArrayList<>();
    private boolean started = false;

    public static DelayReportManager getInstance() {
        if (instance == null) {
            synchronized (DelayReportManager.class) {
                if (instance == null) {
                    instance = new DelayReportManager();
                }
            }
        }
        return instance;
    }

    private DelayReportManager() {
    }

    public synchronized void addDelayReport(DelayReport report) {
        if (started) {
            ThreadManager.getInstance().execute(report);
        } else {
            pending.add(report);
        }
    }

    public synchronized void startReport() {
        started = true;
        for (DelayReport report : pending) {
            ThreadManager.getInstance().execute(report);
        }
        pending.clear();
    }
}
