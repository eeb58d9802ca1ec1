/*
 * Wraps an injected screen-image capturer; setCapturer must run before captureScreen, which
 * returns the capturer's bitmap.
 */
package app.share2;

import android.graphics.Bitmap;

import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

public class ScreenCapturer {
	private IScreenImageCapturer capturer;

	public void setCapturer(IScreenImageCapturer capturer) {
		this.capturer = capturer;
	}

	public Bitmap captureScreen() {
		return this.capturer.caputureImage();
	}
}
