package com.tencent.ysdk.module.share;

import android.content.Intent;

import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

public interface IShareApi {
    void setScreenCapturer(IScreenImageCapturer capturer);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
