// Stand-in for the event-report SDK's event kinds (REALTIME = report at once).
package com.tencent.ydkbeacon.event.open;

public enum EventType {
    REALTIME
}
