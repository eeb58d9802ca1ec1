package com.tencent.ysdk.module.launchgift;

public interface OnLaunchGiftListener {
    void notifyTorvaTec(String conf, String sig, long ts);
}
