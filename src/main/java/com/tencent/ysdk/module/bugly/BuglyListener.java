package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
