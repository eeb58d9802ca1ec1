/*
 * Download callback that, on success, posts a BackgroundSetter to the sidebar background view so
 * the UI thread applies the bitmap; failure does nothing.
 */
package app.floatmenu;

import android.graphics.Bitmap;

import app.display.DisplayUtils;

class IconLoadCallback implements DisplayUtils.ImageLoadCallback {
  final IconLoadTask task;

  IconLoadCallback(IconLoadTask task) {
    this.task = task;
  }

  @Override
  public void onSuccess(Bitmap bitmap) {
    task.menuView.sidebarBackground.post(new BackgroundSetter(this, bitmap));
  }

  @Override
  public void onFailure() {

  }
}
