/*
 * Runs on the banner view's thread via post and puts the downloaded bitmap into the pop view's
 * banner.
 */
package app.msgbox;

import android.graphics.Bitmap;

class PopImageSetter implements Runnable {
    final Bitmap bitmap;
    final PopImageLoader loader;

    PopImageSetter(PopImageLoader loader, Bitmap bitmap) {
        this.loader = loader;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        this.loader.popView.bannerView.setImageBitmap(this.bitmap);
    }
}
