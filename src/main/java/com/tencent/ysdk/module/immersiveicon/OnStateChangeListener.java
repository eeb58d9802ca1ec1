package com.tencent.ysdk.module.immersiveicon;

public interface OnStateChangeListener {
    /** show: whether the item tagged tag has something new (red point). */
    void onStateChange(String tag, boolean show);
}
