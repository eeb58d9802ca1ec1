/*
 * Runnable posted to the sidebar background view that, on the UI thread, wraps a downloaded bitmap
 * in a drawable built with the plugin context's resources and makes it the sidebar background.
 */
package app.floatmenu;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

class BackgroundSetter implements Runnable {
  final IconLoadCallback callback;
  final Bitmap bitmap;
  BackgroundSetter(IconLoadCallback callback, Bitmap bitmap) {
    this.callback = callback;
    this.bitmap = bitmap;
  }

  @SuppressWarnings("deprecation")
  @Override
  public void run() {
    callback.task.menuView.sidebarBackground.setBackgroundDrawable(
        new BitmapDrawable(com.tencent.ysdk.shell.framework.YsdkFramework.getInstance().getPluginContext().getResources(), bitmap)
    );
  }
}
