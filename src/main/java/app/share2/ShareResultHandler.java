/*
 * Receives the upload response for a WeChat or BBS image share and keeps the type, title and
 * description that ImageDownloadTask needs to finish it. On resultCode 0 it starts that task with
 * the response, clears the module's capture flag and reports success. Otherwise it reports the
 * server's error code and message.
 */
package app.share2;

import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.shell.framework.request.ResponseCallback;

import app.log.Logger2;
import app.share.pic.SharePicResponse;

import java.io.File;

class ShareResultHandler
  implements ResponseCallback
{
  final ShareModule shareModule;
  final File imageFile;
  final ShareRet.ShareType shareType;
  final String title;
  final String description;

  ShareResultHandler(ShareModule module, File file, ShareRet.ShareType type, String title, String description)
  {
    this.shareModule = module;
    this.imageFile = file;
    this.shareType = type;
    this.title = title;
    this.description = description;
  }

  @Override
  public void onResponse(Object result)
  {
    Logger2.debugMessage(result.toString());
    SharePicResponse r = (SharePicResponse)result;
    if (r.resultCode == 0) {
      new ImageDownloadTask(this, r).execute(new Object[0]);
      this.shareModule.isScreenCapture = false;
      this.shareModule.reportShareResult(0, "0", "", "requestWX");
    } else {
      Logger2.errorMessage("share get bad response");
      this.shareModule.reportShareResult(-1, String.valueOf(r.errorCode), r.errorMessage, "requestWX");
    }
    // On both paths the uploaded local file is only marked for deletion at process exit.
    this.imageFile.deleteOnExit();
  }
}
