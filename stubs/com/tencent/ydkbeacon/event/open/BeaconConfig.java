// Stand-in for the event-report SDK's start settings (the caller uses the defaults).
package com.tencent.ydkbeacon.event.open;

public class BeaconConfig {
    public static class Builder {
        public BeaconConfig build() {
            return new BeaconConfig();
        }
    }
}
