// Stand-in for the cloud-game SDK's client. It answers "not in a cloud environment" unless a test
// sets it with setCloudEnvForTest; outside a cloud environment there is no cloud client to send
// logins or game events to, so those calls reach no one and no client events come back.
package com.tencent.gamematrixsdk;

public class CgSdk {
    private static boolean cloudEnvForTest;
    private final CgSdkEvent event;

    /** For tests only: whether the client says it runs in a cloud environment. */
    public static void setCloudEnvForTest(boolean cloudEnv) {
        cloudEnvForTest = cloudEnv;
    }

    public CgSdk(CgSdkEvent event) {
        this.event = event;
    }

    public void init() {
    }

    public boolean isZennoRioEnv() {
        return cloudEnvForTest;
    }

    public void loginWith(String platform) {
    }

    public void sendGameEvent(String data) {
    }
}
