package com.tencent.ysdk.module.stat;

/**
 * A report held back until the SDK has started; run() sends it.
 */
public class DelayReport implements Runnable {
    private final Runnable task;

    public DelayReport(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.run();
    }
}
