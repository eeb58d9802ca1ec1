/*
 * Turns web pages and image files into WeChat SendMessageToWX requests sent through the IWXAPI
 * given at construction. Webpage shares take ready-made thumbnail bytes; image shares decode the
 * file, derive a smaller thumbnail from it, PNG-encode the thumbnail and recycle both bitmaps
 * before sending. Friend and Timeline methods build identical messages and differ only in the
 * scene.
 */
package app.share2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class WXShareHelper {
	private IWXAPI api;

	/**
	 * The input bitmap is recycled here, after its pixels are written, so callers must not draw it
	 * afterwards.
	 */
	private byte[] compressToPng(Bitmap bmp) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
		bmp.recycle();

		byte[] imageBytes = outputStream.toByteArray();

		try {
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageBytes;
	}

	private Bitmap loadScaledBitmap(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 stores two bytes per pixel and drops alpha; the file is decoded at full size.
		options.inPreferredConfig =  Bitmap.Config.RGB_565;
		String imgPath = file.getPath();
		// decodeFile returns null for a missing or undecodable file; the share methods then return
		// without sending.
		Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);
		return bitmap;
	}

	public WXShareHelper(IWXAPI api) {
		this.api = api;
	}

	public void shareWebpageToWXFriend(byte[] thumb, String url, String title, String description) {
		WXWebpageObject webpageObj = new WXWebpageObject();
		webpageObj.webpageUrl = url;

		WXMediaMessage msg = new WXMediaMessage(webpageObj);
		msg.title = title;
		msg.description = description;
		msg.thumbData = thumb;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction tag is the time in milliseconds, so two requests in the same millisecond
		// share a tag.
		req.transaction = "WXShare" + System.currentTimeMillis();
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		this.api.sendReq(req);
	}

	public void shareImageToWXFriend(File file, String title, String description) {
		Bitmap share_bitmap = loadScaledBitmap(file);
		if (share_bitmap == null) {
			return;
		}
		int width = share_bitmap.getWidth();
		int height = share_bitmap.getHeight();
		int thumb_width = 150;
		int thumb_height = 150;
		float ratio = 1.0F;
		// Integer division picks the ratio from the longer side: 1080x720 gives 1080/150 = 7, so
		// the thumbnail is 154x102.
		if (width > height) {
			ratio = width / thumb_width;
		} else {
			ratio = height / thumb_height;
		}
		// A ratio of 0 or 1 keeps the original size: 200x100 gives 200/150 = 1 and stays 200x100.
		if (ratio > 1.0F) {
			width = (int) (width / ratio);
			height = (int) (height / ratio);
		}
		WXImageObject imageObject = new WXImageObject(share_bitmap);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imageObject;
		msg.title = title;
		msg.description = description;
		// When width and height are unchanged, createScaledBitmap returns share_bitmap itself, so
		// compressToPng recycles it too.
		Bitmap thumb_bitmap = Bitmap.createScaledBitmap(share_bitmap, width, height, true);
		byte[] byteArray = compressToPng(thumb_bitmap);
		msg.thumbData = byteArray;

		// The isRecycled checks stop a second recycle, since compressToPng has already recycled
		// the thumbnail and possibly the source.
		if (!share_bitmap.isRecycled()) {
			share_bitmap.recycle();
		}
		if (!thumb_bitmap.isRecycled()) {
			thumb_bitmap.recycle();
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "WXShare" + System.currentTimeMillis();
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		this.api.sendReq(req);
	}

	public void shareWebpageToWXTimeline(byte[] thumb, String url, String title, String description) {
		WXWebpageObject webpageObj = new WXWebpageObject();
		webpageObj.webpageUrl = url;

		WXMediaMessage msg = new WXMediaMessage(webpageObj);
		msg.title = title;
		msg.description = description;
		msg.thumbData = thumb;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "WXShare" + System.currentTimeMillis();
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		this.api.sendReq(req);
	}

	public void shareImageToWXTimeline(File file, String title, String description) {
		Bitmap share_bitmap = loadScaledBitmap(file);
		if (share_bitmap == null) {
			return;
		}
		int width = share_bitmap.getWidth();
		int height = share_bitmap.getHeight();
		int thumb_width = 150;
		int thumb_height = 150;
		float ratio = 1.0F;
		if (width > height) {
			ratio = width / thumb_width;
		} else {
			ratio = height / thumb_height;
		}
		if (ratio > 1.0F) {
			width = (int) (width / ratio);
			height = (int) (height / ratio);
		}
		WXImageObject imageObject = new WXImageObject(share_bitmap);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imageObject;
		msg.title = title;
		msg.description = description;
		Bitmap thumb_bitmap = Bitmap.createScaledBitmap(share_bitmap, width, height, true);
		byte[] byteArray = compressToPng(thumb_bitmap);
		msg.thumbData = byteArray;

		// Recycles in the opposite order to the Friend method; both end with each bitmap recycled
		// once.
		if (!thumb_bitmap.isRecycled()) {
			thumb_bitmap.recycle();
		}
		if (!share_bitmap.isRecycled()) {
			share_bitmap.recycle();
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "WXShare" + System.currentTimeMillis();
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		this.api.sendReq(req);
	}
}
