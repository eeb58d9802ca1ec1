/*
 * Downloads the image that the upload response points to on a worker thread, then on the main
 * thread hands the cached file to the BBS or WeChat helper chosen by the handler's share type.
 * Download success and failure are each reported through the handler's module. A failed download
 * leaves imageFile null, so onPostExecute shares nothing.
 */
package app.share2;

import android.os.AsyncTask;

import com.tencent.ysdk.module.share.impl.ShareRet;

import app.share.pic.SharePicResponse;

import java.io.File;
import java.io.IOException;

class ImageDownloadTask extends AsyncTask
{
  final ShareResultHandler handler;
  final SharePicResponse response;
  File imageFile;

  ImageDownloadTask(ShareResultHandler handler, SharePicResponse response)
  {
    this.handler = handler;
    this.response = response;
  }
  protected Object doInBackground(Object[] params)
  {
    try {
      // downloadToCache names the file by the MD5 of the URL, so a repeated URL reuses the cached
      // file without downloading it again.
      this.imageFile = this.handler.shareModule.downloadToCache(this.response.imageUrl);
      this.handler.shareModule.reportShareResult(0, "0", "", "requestWX_Download_Image");
    } catch (IOException e) {
      e.printStackTrace();
      this.handler.shareModule.reportShareResult(-1, "-1", "downloadImageError", "requestWX_Download_Image");
    }
    // Marks the handler's uploaded local file, not the downloaded one, for deletion when the
    // process exits.
    this.handler.imageFile.deleteOnExit();
    return null;
  }

  @Override
  protected void onPostExecute(Object file)
  {
    super.onPostExecute(file);
    // Share types other than BBS, WXFriend and WXTimeLine fall through with no share.
    if ((this.imageFile != null) && (this.imageFile.exists())) {
      ShareRet.ShareType shareType = this.handler.shareType;
      if (shareType == ShareRet.ShareType.BBS) {
        this.handler.shareModule.bbsHelper.setShareData(this.imageFile, this.handler.title,
          this.handler.description, "http://qzs.qq.com/open/mobile/community/index.html#/edit?posttag=103&screenshot=1");
      } else if (shareType == ShareRet.ShareType.WXFriend)
        this.handler.shareModule.wxHelper.shareImageToWXFriend(this.imageFile, this.handler.title, this.handler.description);
      else if (shareType == ShareRet.ShareType.WXTimeLine)
        this.handler.shareModule.wxHelper.shareImageToWXTimeline(this.imageFile, this.handler.title, this.handler.description);
    }
  }
}
