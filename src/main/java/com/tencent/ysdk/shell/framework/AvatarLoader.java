/*
 * Runs on a background thread and downloads the cache's avatar URL into a bitmap. On success it
 * stores the bitmap in the cache and posts an IconSetter to the view.
 */
package com.tencent.ysdk.shell.framework;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import app.common.IoUtils;

import java.io.InputStream;
import java.net.URL;

class AvatarLoader implements Runnable {
    final AvatarCache cache;
    final ImageView view;

    AvatarLoader(AvatarCache avatar, ImageView view) {
        this.cache = avatar;
        this.view = view;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = new URL(cache.iconUrl).openStream();
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(in);
        }

        // On a failed download or decode, icon stays null, so the next loadIcon starts another
        // attempt.
        if (bitmap != null) {
            cache.icon = bitmap;
            this.view.post(new IconSetter(this));
        }
    }
}
