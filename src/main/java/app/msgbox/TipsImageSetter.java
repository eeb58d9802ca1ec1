/*
 * Runs on the icon view's thread via post and places the downloaded bitmap in the tips view's
 * icon.
 */
package app.msgbox;

import android.graphics.Bitmap;

class TipsImageSetter implements Runnable {
    final Bitmap bitmap;
    final TipsImageLoader loader;

    TipsImageSetter(TipsImageLoader loader, Bitmap bitmap) {
        this.loader = loader;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        this.loader.tipsView.iconView.setImageBitmap(this.bitmap);
    }
}
