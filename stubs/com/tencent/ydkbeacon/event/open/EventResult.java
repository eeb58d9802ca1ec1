// Stand-in for the event-report SDK's result of one report.
package com.tencent.ydkbeacon.event.open;

public class EventResult {
    private final boolean success;

    public EventResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
