/*
 * Runnable run on ThreadManager that downloads the dark sidebar image from url and passes it to
 * IconLoadCallback.
 */
package app.floatmenu;

import app.display.DisplayUtils;

class IconLoadTask implements Runnable {
  final FloatMenuView menuView;
  final String url;
  IconLoadTask(FloatMenuView menuView, String url) {
    this.menuView = menuView;
    this.url = url;
  }

  @Override
  public void run() {
    DisplayUtils.downloadBitmap(url, new IconLoadCallback(this));
  }
}
