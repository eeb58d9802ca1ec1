package com.tencent.ysdk.module.share;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

public interface IShareApi {
    void setScreenCapturer(IScreenImageCapturer capturer);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void share(Bitmap bitmap, String ext01, String ext02, String ext03);

    void shareToQQFriend(Bitmap bitmap, String ext01, String ext02, String ext03);

    void shareURLToQQFriend(String ext01, String ext02, String ext03, String ext04, String ext05);

    void shareToQZone(Bitmap bitmap, String ext01, String ext02, String ext03);

    void shareURLToQZone(String ext01, String ext02, String ext03, String ext04, String ext05);

    void shareToWXFriend(Bitmap bitmap, String ext01, String ext02, String ext03);

    void shareURLToWXFriend(String ext01, String ext02, String ext03, String ext04, String ext05);

    void shareToWXTimeline(Bitmap bitmap, String ext01, String ext02, String ext03);

    void shareURLToWXTimeline(String ext01, String ext02, String ext03, String ext04, String ext05);

    void captureScreen();

    void regShareCallBack(ShareCallBack cb);
}
