package com.tencent.ysdk.shell.framework.progress;

import android.os.Handler;

import com.tencent.ysdk.shell.framework.YsdkFramework;

import java.util.concurrent.ConcurrentHashMap;

import app.log.Logger2;

/**
 * Runs ProgressTrackers on the background looper, one tick per minute. Each tick increments every
 * tracker; when a tracker's count reaches its total, its count is reset and onComplete runs. One
 * tracker per name: submitting a tracker replaces a running one of the same name.
 */
public class ProgressManager {
    private static final long TICK_MILLIS = 60 * 1000;

    private static volatile ProgressManager instance;

    private final ConcurrentHashMap<String, ProgressTracker> trackers = new ConcurrentHashMap<>();
    private final Handler handler;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            for (ProgressTracker tracker : trackers.values()) {
                tracker.increment();
                if (tracker.getCount() >= tracker.getTotal()) {
                    tracker.reset();
                    try {
                        tracker.onComplete();
                    } catch (Exception e) {
                        Logger2.error("YSDK_PROGRESS", e);
                    }
                }
            }
            synchronized (ProgressManager.this) {
                handler.removeCallbacks(this);
                if (!trackers.isEmpty()) {
                    handler.postDelayed(this, TICK_MILLIS);
                }
            }
        }
    };

    public static ProgressManager getInstance() {
        if (instance == null) {
            synchronized (ProgressManager.class) {
                if (instance == null) {
                    instance = new ProgressManager();
                }
            }
        }
        return instance;
    }

    private ProgressManager() {
        handler = new Handler(YsdkFramework.getInstance().getLooper(1));
    }

    public synchronized void submit(ProgressTracker tracker) {
        boolean idle = trackers.isEmpty();
        trackers.put(tracker.getName(), tracker);
        if (idle) {
            handler.postDelayed(tick, TICK_MILLIS);
        }
    }

    public synchronized void stop(String name) {
        trackers.remove(name);
        if (trackers.isEmpty()) {
            handler.removeCallbacks(tick);
        }
    }

    /**
     * The running tracker with this name, or null.
     */
    public ProgressTracker getTracker(String name) {
        return trackers.get(name);
    }
}
