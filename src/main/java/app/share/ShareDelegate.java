/*
 * Defines the operations that ShareApiImpl forwards to. Image shares take a Bitmap plus text, and
 * URL shares take text plus a target URL and an image URL. There are also screen capture, capturer
 * and callback registration, and handling of returned intents.
 */
package app.share;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

public interface ShareDelegate {

    void share(Bitmap bp, String desc, String title, String ext);

    /**
     * Unlike the other image shares, the second parameter is an image path and there is no ext
     * parameter.
     */
    void shareToQQFriend(final Bitmap bp, final String imgPath, final String desc, final String title);

    /**
     * The last parameter is named mg here, while the other URL shares call it ext.
     */
    void shareURLToQQFriend(final String desc, final String title,
            final String targeturl, final String imgUrl, final String mg);

    void shareToQZone(Bitmap bp, String desc, String title, String ext);

    void shareURLToQZone(String desc, String title, String targeturl, String imgUrl, String ext);

    void shareToWXFriend(Bitmap bp, String desc, String title, String ext);

    void shareURLToWXFriend(final String desc, final String title,
            final String targeturl, final String imgUrl, final String ext);

    void shareToWXTimeline(Bitmap bp, String desc, String title, String ext);

    void shareURLToWXTimeline(String desc, String title, String targeturl, String imgUrl, String ext);

    void captureScreen();

    boolean checkWXCallBack(Intent extra);

    void setScreenCapturer(IScreenImageCapturer cb);

    void regShareCallBack(ShareCallBack cb);

    void onActivityResult(int requestCode, int resultCode, Intent data);

}
