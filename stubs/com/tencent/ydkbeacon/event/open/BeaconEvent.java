// Stand-in for the event-report SDK's event: code, outcome, kind, params and the app key it goes to
// (null = the key given to start).
package com.tencent.ydkbeacon.event.open;

import java.util.Map;

public class BeaconEvent {
    public String appKey;
    public String code;
    public boolean isSucceed;
    public EventType type;
    public Map<String, String> params;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final BeaconEvent event = new BeaconEvent();

        public Builder withAppKey(String appKey) {
            event.appKey = appKey;
            return this;
        }

        public Builder withCode(String code) {
            event.code = code;
            return this;
        }

        public Builder withIsSucceed(boolean isSucceed) {
            event.isSucceed = isSucceed;
            return this;
        }

        public Builder withType(EventType type) {
            event.type = type;
            return this;
        }

        public Builder withParams(Map<String, String> params) {
            event.params = params;
            return this;
        }

        public BeaconEvent build() {
            return event;
        }
    }
}
