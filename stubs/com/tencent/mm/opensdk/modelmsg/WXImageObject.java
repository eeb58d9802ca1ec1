// Stand-in for the chat-app SDK (sign-in and share): plain code that lets the callers run, not the real service.
// The image is encoded at once: callers recycle the bitmap right after building this object.
package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXImageObject {
    public final byte[] imageData;

    public WXImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        imageData = out.toByteArray();
    }
}
