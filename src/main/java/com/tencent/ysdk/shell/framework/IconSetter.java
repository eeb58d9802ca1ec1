/*
 * Shows on the view the bitmap that the loader stored in the cache.
 */
package com.tencent.ysdk.shell.framework;

class IconSetter implements Runnable {
    final AvatarLoader loader;

    IconSetter(AvatarLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        this.loader.view.setImageBitmap(loader.cache.icon);
    }
}
