/*
 * Carries out share requests to QQ, QZone, WeChat and BBS and turns each platform result into a
 * ShareRet for the registered callback. Each public share method first replaces currentRet, which
 * later reports and callbacks read and write, so it must be set before any of them run. Image
 * shares save the bitmap to the cache and upload it with SharePicRequest. The response's image URL
 * then goes to the QQ helper directly or, for WeChat and BBS, through ShareResultHandler and
 * ImageDownloadTask. URL shares go to QQ at once or download a WeChat thumbnail first, and results
 * reach internalCallBack, which forwards them to the user callback and reports the outcome.
 */
package app.share2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.shell.framework.request.ResponseCallback;
import com.tencent.ysdk.shell.framework.request.RequestDispatcher;

import ysdk.internal.impl.core.lib.codec.CodecUtils;
import app.log.Logger2;
import app.packageinfo.AppInfoUtils;
import a.a.a.a.module.ModuleBase;
import app.icon2.IconReporter;
import app.share.ShareDelegate;
import app.share.pic.SharePicRequest;
import app.share.pic.SharePicResponse;
import ysdk.qq.login.QqLoginManager;
import app.wx.login.WxLoginManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ShareModule extends ModuleBase implements ShareDelegate {
  /**
   * Built by initHelpers; ImageDownloadTask hands it the downloaded image for BBS shares, and
   * BbsCallback receives its result.
   */
  ShareRequest bbsHelper;

  /**
   * Set by regShareCallBack; when it is null, internalCallBack logs an error instead of
   * forwarding.
   */
  private ShareCallBack userCallBack;

  /**
   * Created by initHelpers; each result path shown checks it for null before calling it, so
   * results are not delivered while the module is switched off.
   */
  ShareCallBack internalCallBack;

  private ShareScreenshotPanel sharePanel;
  /**
   * Describes the share in progress. Each share method replaces it, and the result listeners write
   * retCode and retMsg into whatever object it holds when the result arrives.
   */
  ShareRet currentRet;

  private Tencent tencent;

  private QqShareListener qqListener;

  private IWXAPI wxApi;

  private QQShareHelper qqHelper;

  WXShareHelper wxHelper;
  private ScreenCapturer screenCapturer;

  /**
   * Set true by a successful captureScreen and copied into currentRet.isFromCap by the image share
   * methods; share() and the QQ and WeChat/BBS upload responses set it back to false.
   */
  boolean isScreenCapture = false;

  public ShareModule() {
    this.moduleName = "share";
  }

  /**
   * Takes the QQ and WeChat APIs from the login managers and builds the share helpers; qqListener
   * is also passed to Tencent.onActivityResultData, so QQ results arrive there. It runs only from
   * onInit when the share switch is on.
   */
  private void initHelpers() {
    QqLoginManager qqMgr = QqLoginManager.getInstance();
    this.tencent = qqMgr.getQQApi();
    WxLoginManager loginManager = WxLoginManager.getInstance();
    this.wxApi = loginManager.getWxApi();

    this.qqListener = new QqShareListener();
    this.qqHelper = new QQShareHelper(this.tencent, this.qqListener);
    this.wxHelper = new WXShareHelper(this.wxApi);
    this.bbsHelper = new ShareRequest(new BbsCallback());
    this.screenCapturer = new ScreenCapturer();

    // Each outcome is forwarded to the user callback first, then reported: URL shares, per
    // ShareReporter.isUrlShare, go to ShareReporter and return early, while the others build an
    // icon event from currentRet. Any exception while reporting, such as a null currentRet, is
    // printed and not thrown.
    this.internalCallBack = new ShareCallBack() {
      @Override
      public void onSuccess(ShareRet shareRet) {
        Logger2.debug("YSDK_SHARE", shareRet.toString());
        if (ShareModule.this.userCallBack != null) {
          ShareModule.this.userCallBack.onSuccess(shareRet);
        } else {
          Logger2.error("YSDK_SHARE", "Share Call Back not reg!");
        }
        if (ShareReporter.isUrlShare(shareRet)) {
          ShareReporter.reportShareStatus(0, shareRet.url, shareRet.shareType,
            String.valueOf(shareRet.retCode), shareRet.retMsg);
          return;
        }
        try {
          Map params = new HashMap();
          // The report reads currentRet rather than shareRet; every caller shown passes
          // currentRet, so both are the same object.
          params.put("shareChannel", ShareModule.this.currentRet.shareType.name());
          params.put("shareResult", "SUCCESS");
          params.put("isScreenCap", String.valueOf(ShareModule.this.currentRet.isFromCap));
          params.put("extInfo", ShareModule.this.currentRet.extInfo);
          IconReporter.reportEventForCurrentUser("YSDK_Icon_SHARE_PANEL_CALLBACK",
            0, "click", params);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onError(ShareRet shareRet) {
        if (ShareModule.this.userCallBack != null) {
          ShareModule.this.userCallBack.onError(shareRet);
        } else {
          Logger2.error("YSDK_SHARE", "Share Call Back not reg!");
        }
        if (ShareReporter.isUrlShare(shareRet)) {
          ShareReporter.reportShareStatus(-1, shareRet.url, shareRet.shareType,
            String.valueOf(shareRet.retCode), shareRet.retMsg);
          return;
        }
        try {
          Map params = new HashMap();
          params.put("shareChannel", ShareModule.this.currentRet.shareType.name());
          params.put("isScreenCap", String.valueOf(ShareModule.this.currentRet.isFromCap));
          params.put("extInfo", ShareModule.this.currentRet.extInfo);
          // For example, retCode -3 and retMsg "fail" give "Error code:-3 Error msg:fail".
          params.put("shareResult", "Error code:" + ShareModule.this.currentRet.retCode +
            " Error msg:" + ShareModule.this.currentRet.retMsg);

          IconReporter.reportEventForCurrentUser("YSDK_Icon_SHARE_PANEL_CALLBACK",
            0, "click", params);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onCancel(ShareRet shareRet) {
        if (ShareModule.this.userCallBack != null) {
          ShareModule.this.userCallBack.onCancel(shareRet);
        } else {
          Logger2.error("YSDK_SHARE", "Share Call Back not reg!");
        }
        if (ShareReporter.isUrlShare(shareRet)) {
          // A cancelled URL share is reported with the same -1 flag as an error.
          ShareReporter.reportShareStatus(-1, shareRet.url, shareRet.shareType,
            String.valueOf(shareRet.retCode), shareRet.retMsg);
          return;
        }
        try {
          Map params = new HashMap();
          params.put("shareChannel", ShareModule.this.currentRet.shareType.name());
          params.put("isScreenCap", String.valueOf(ShareModule.this.currentRet.isFromCap));
          params.put("extInfo", ShareModule.this.currentRet.extInfo);
          params.put("shareResult", "CANCEL");
          IconReporter.reportEventForCurrentUser("YSDK_Icon_SHARE_PANEL_CALLBACK",
            0, "click", params);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    };
  }

  // Maps the WeChat share result code onto the current ShareRet
  private void dispatchWxResult(int errorCode) {
    // Reached only after checkWXCallBack has confirmed that currentRet is non-null.
    if (this.internalCallBack == null) return;
    // Code 0 goes to onSuccess, -2 to onCancel and every other value to onError; for example, -3
    // becomes ERR_WX_ERR_SENT_FAILED, and 7 falls to the default, ERR_WX_ERR_UNKNOWN.
    switch (errorCode) {
    case 0:
      this.currentRet.retCode = ShareRet.SUCCESS;
      this.currentRet.retMsg = "分享成功";
      this.internalCallBack.onSuccess(this.currentRet);
      break;
    case -1:
      this.currentRet.retCode = ShareRet.ERR_WX_ERR_ERR_COMM;
      this.currentRet.retMsg = "一般未知错误";
      this.internalCallBack.onError(this.currentRet);
      break;
    case -2:
      this.currentRet.retCode = ShareRet.ERR_WX_ERR_USER_CANCEL;
      this.currentRet.retMsg = "用户取消";
      this.internalCallBack.onCancel(this.currentRet);
      break;
    case -3:
      this.currentRet.retCode = ShareRet.ERR_WX_ERR_SENT_FAILED;
      this.currentRet.retMsg = "发送失败";
      this.internalCallBack.onError(this.currentRet);
      break;
    case -4:
      this.currentRet.retCode = ShareRet.ERR_WX_ERR_AUTH_DENIED;
      this.currentRet.retMsg = "认证失败";
      this.internalCallBack.onError(this.currentRet);
      break;
    case -5:
      this.currentRet.retCode = ShareRet.ERR_WX_ERR_UNSUPPORT;
      this.currentRet.retMsg = "微信不支持";
      this.internalCallBack.onError(this.currentRet);
      break;
    default:
      this.currentRet.retCode = ShareRet.ERR_WX_ERR_UNKNOWN;
      this.currentRet.retMsg = "未知错误";
      this.internalCallBack.onError(this.currentRet);
    }
  }

  /**
   * QQ and QZone images go through requestQqImage, and every other type goes through
   * shareImageViaSdk. Both upload asynchronously, so this returns before any share happens.
   */
  private File shareImageByChannel(Bitmap image, String title, String description) {
    ShareRet.ShareType shareType = this.currentRet.shareType;
    if ((shareType == ShareRet.ShareType.QQFriend) || (shareType == ShareRet.ShareType.QZone))
      requestQqImage(image, title, description, shareType);
    else {
      shareImageViaSdk(image, title, description, shareType);
    }

    // The returned file is a further save of the bitmap; within the same second it gets the same
    // name as the file the branch uploaded and is rewritten in place.
    File file = saveBitmapToCache(image);
    // The "build Image" success report is sent here, before any upload result is known.
    reportShareResult(0, "0", "", "build Image");
    return file;
  }

  /**
   * Uploads the saved image. ShareResultHandler keeps the type, title and description so that,
   * once the server answers, ImageDownloadTask can fetch the returned URL and pass it to the
   * WeChat or BBS helper.
   */
  private void shareImageViaSdk(Bitmap image, String title, String description, ShareRet.ShareType shareType)
  {
    File file = saveBitmapToCache(image);
    ShareResultHandler imageHandler = new ShareResultHandler(this, file, shareType, title, description);

    SharePicRequest request = new SharePicRequest(file, this.currentRet.shareType,
      this.isScreenCapture, imageHandler);

    RequestDispatcher.getInstance().postRequest(request);
  }

  /**
   * Uploads the saved image and, on resultCode 0, passes the returned image URL to the QQ or QZone
   * helper. The capture flag is cleared whatever the result.
   */
  private void requestQqImage(Bitmap image, String title, String description, final ShareRet.ShareType type)
  {
    File f = saveBitmapToCache(image);
    ResponseCallback callback = new ResponseCallback() {
      @Override
      public void onResponse(Object result) {
        Logger2.debugMessage(result.toString());
        SharePicResponse r = (SharePicResponse)result;
        if (r.resultCode == 0) {
          ShareModule.this.reportShareResult(0, "0", "", "request QQ success");
          if (type == ShareRet.ShareType.QQFriend) {
            ShareModule.this.qqHelper.shareToQQ(r.imageUrl, title, description);
          } else if (type == ShareRet.ShareType.QZone) {
            ShareModule.this.qqHelper.shareToQZone(r.imageUrl, title, description);
          }
          // This path sends two success events, one before and one after handing off to the QQ
          // helper.
          ShareModule.this.reportShareResult(0, "0", "", "requestQQ");
        }
        else {
          Logger2.errorMessage("share get bad response");
          ShareModule.this.reportShareResult(-1, String.valueOf(r.errorCode), r.errorMessage, "requestQQ");
        }
        // The uploaded local file is only marked for deletion at process exit.
        f.deleteOnExit();
        ShareModule.this.isScreenCapture = false;
      }
    };
    SharePicRequest request = new SharePicRequest(f, this.currentRet.shareType,
      this.isScreenCapture, callback);

    RequestDispatcher.getInstance().postRequest(request);
  }

  /**
   * Downloads the thumbnail in the background, then shares from onPostExecute on the main thread.
   * A failed download leaves imageBytes null, so nothing is shared; the failure report is sent and
   * onError is delivered.
   */
  private void downloadAndShareUrl(final String imageUrl, final String url, final String title, final String description, final ShareRet.ShareType type)
  {
    // doInBackground delegates to downloadImage on a worker thread; onPostExecute then runs on the
    // main thread, where the WeChat helper is called.
    AsyncTask imageDownloader = new AsyncTask() {
      byte[] imageBytes;

      protected File downloadImage(Object[] params) {
        try {
          this.imageBytes = ShareModule.this.downloadBytes(imageUrl);
          ShareModule.this.reportShareResult(0, "0", "", "requestWX_Download_Image");
        } catch (IOException e) {
          e.printStackTrace();
          ShareModule.this.reportShareResult(-1, "-1", "downloadImageError", "requestWX_Download_Image");
        }
        return null;
      }

      @Override
      protected void onPostExecute(Object file) {
        super.onPostExecute(file);
        if (this.imageBytes != null) {
          // Only the two WeChat URL types act here, and shareUrlByChannel sends nothing else to
          // this method.
          if (type == ShareRet.ShareType.WXFriendURL)
            ShareModule.this.wxHelper.shareWebpageToWXFriend(this.imageBytes, url, title, description);
          else if (type == ShareRet.ShareType.WXTimeLineURL)
            ShareModule.this.wxHelper.shareWebpageToWXTimeline(this.imageBytes, url, title, description);
        } else if (ShareModule.this.internalCallBack != null) {
          ShareModule.this.currentRet.retCode = ShareRet.ERR_WX_ERR_ERR_COMM;
          ShareModule.this.currentRet.retMsg = "下载分享缩略图失败";
          ShareModule.this.internalCallBack.onError(ShareModule.this.currentRet);
        }
      }

      protected Object doInBackground(Object[] params) {
        return downloadImage(params);
      } } ;
    imageDownloader.execute(new Object[0]);
  }

  /**
   * For QQFriendURL or QZoneURL the image URL goes straight to the QQ helper with no download;
   * other types do nothing.
   */
  private void shareUrlViaSdk(String imageUrl, String url, String title, String description, ShareRet.ShareType type)
  {
    if (type == ShareRet.ShareType.QQFriendURL)
      this.qqHelper.shareToQQ(imageUrl, url, title, description);
    else if (type == ShareRet.ShareType.QZoneURL)
      this.qqHelper.shareToQZone(imageUrl, url, title, description);
  }

  /**
   * Only the four URL types are handled; for any other type in currentRet the call neither shares
   * nor invokes a callback.
   */
  private void shareUrlByChannel(String imageUrl, String url, String title, String description)
  {
    ShareRet.ShareType shareType = this.currentRet.shareType;
    if ((shareType == ShareRet.ShareType.QQFriendURL) || (shareType == ShareRet.ShareType.QZoneURL))
      shareUrlViaSdk(imageUrl, url, title, description, shareType);
    else if ((shareType == ShareRet.ShareType.WXFriendURL) || (shareType == ShareRet.ShareType.WXTimeLineURL))
      downloadAndShareUrl(imageUrl, url, title, description, shareType);
  }

  /**
   * Returns a cache file named by the MD5 of the URL. An existing file is returned as it is
   * without a download; otherwise the body is streamed into it in 1024-byte chunks.
   */
  final File downloadToCache(String url)
    throws IOException
  {
    String fileName = CodecUtils.md5(url);

    Context context = com.tencent.ysdk.shell.framework.YsdkFramework.getInstance().getContext();
    File f = context.getCacheDir();
    File file = new File(f.toString(), fileName);
    if (!file.exists()) {
      // The file exists before the download starts. done stays false on any exception, and the
      // finally block then deletes the partial file so a later call downloads again.
      file.createNewFile();
      InputStream in = null;
      OutputStream out = null;
      boolean done = false;
      try {
        URL u = new URL(url);
        URLConnection connection = u.openConnection();
        in = connection.getInputStream();
        byte[] buffer = new byte[1024];
        out = new FileOutputStream(file);
        for (int read = 0; (read = in.read(buffer)) != -1; ) {
          out.write(buffer, 0, read);
        }
        // Closing inside the try makes a failed close count as a failed download; the second close
        // in finally does nothing on a stream that is already closed.
        out.close();
        done = true;
      } finally {
        try {
          if (out != null) out.close();
        } finally {
          if (!done) file.delete();
          if (in != null) in.close();
        }
      }
    }
    return file;
  }

  /**
   * Reads the whole response body into memory in 1024-byte chunks. The input stream is closed in
   * finally whether or not reading fails, and any IOException reaches the caller.
   */
  private byte[] downloadBytes(String url)
    throws IOException
  {
    URL u = new URL(url);
    URLConnection connection = u.openConnection();
    InputStream in = connection.getInputStream();
    try {
      byte[] buffer = new byte[1024];
      ByteArrayOutputStream out = new ByteArrayOutputStream();

      for (int read = 0; (read = in.read(buffer)) != -1; ) {
        out.write(buffer, 0, read);
      }
      byte[] result = out.toByteArray();
      out.close();
      return result;
    } finally {
      in.close();
    }
  }

  /**
   * Null or empty input gives "". Trimmed input longer than 20 characters is cut to its first 20:
   * 25 characters become 20, and exactly 20 stays 20. The result must be word characters only;
   * for example, "a-b" yields "".
   */
  private String sanitizeExtInfo(String extInfo)
  {
    if (TextUtils.isEmpty(extInfo)) return "";

    extInfo = extInfo.trim();
    // Trimming comes first, so surrounding spaces neither count toward the 20 characters nor make
    // the match fail; "  ab  " yields "ab".
    if (extInfo.length() > 20) extInfo = extInfo.substring(0, 20);

    // Without flags, Java's \w matches only ASCII letters, digits and underscore, so any Chinese
    // character makes the result "".
    if (extInfo.matches("\\w+")) {
      return extInfo;
    }
    return "";
  }

  /**
   * Needs currentRet to be set; each share method that calls it has just created one.
   */
  private void reportShareClick()
  {
    Map params = new HashMap();
    params.put("shareChannel", this.currentRet.shareType.name());
    params.put("isScreenCap", String.valueOf(this.currentRet.isFromCap));
    params.put("extInfo", this.currentRet.extInfo);

    IconReporter.reportEventForCurrentUser("YSDK_Icon_SHARE_CLICK", 0, "click", params);
  }

  @Override
  public void onInit() {
    super.onInit();

    // The switch defaults to on. When it is off, the helpers and callbacks stay null, and the
    // screen capture methods detect this through the null screenCapturer.
    if (com.tencent.ysdk.shell.framework.config.SwitchConfig.getBoolean("YSDK_SHARE_SWITCH", true)) {
      initHelpers();
    } else {
      Logger2.info("YSDK_SHARE", "Share Module is closed");
    }
  }

  @Override
  public boolean checkWXCallBack(Intent intent) {
    Logger2.debug("YSDK_SHARE", "onResp");
    if (intent == null) return false;
    String transaction = intent.getStringExtra("wx_transaction");
    // Only intents whose wx_transaction starts with "WXShare" are claimed; returning false leaves
    // the intent to other handlers.
    if ((!TextUtils.isEmpty(transaction)) && (transaction.startsWith("WXShare"))) {
      if (this.currentRet == null) return false;
      // A missing error code reads as -1, which dispatchWxResult treats as a general error.
      int errorCode = intent.getIntExtra("wx_share_err_code", -1);

      dispatchWxResult(errorCode);
      return true;
    }
    return false;
  }

  @Override
  public void setScreenCapturer(IScreenImageCapturer capturer)
  {
    if (this.screenCapturer == null) {
      Logger2.error("YSDK_SHARE", "Share Module is closed");
      return;
    }
    this.screenCapturer.setCapturer(capturer);
  }

  @Override
  public void captureScreen() {
    if (this.screenCapturer == null) {
      Logger2.error("YSDK_SHARE", "未注册分享截屏功能，请参考Wiki以及YSDK Demo处理截屏&分享模块");
      return;
    }
    // captureBitmap runs on a worker thread through doInBackground. An exception there yields
    // null, so onPostExecute logs the failure instead of showing the panel.
    AsyncTask capturer = new AsyncTask() {
      protected Bitmap captureBitmap(Object[] params) {
        Bitmap bitmap = null;
        try {
          bitmap = ShareModule.this.screenCapturer.captureScreen();
        } catch (Exception e) {
          e.printStackTrace();
          Logger2.error("YSDK_SHARE", "获取屏幕Bitmap异常");
        }
        return bitmap;
      }

      @Override
      protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if ((result != null) && ((result instanceof Bitmap))) {
          IconReporter.reportEventForCurrentUser("YSDK_Icon_CAPTURE_CLICK", 0, "click", null);
          // The flag is set before the panel opens, so the channel methods copy isFromCap as true,
          // and the BBS button is shown.
          ShareModule.this.isScreenCapture = true;
          Context context = com.tencent.ysdk.shell.framework.YsdkFramework.getInstance().getContext();
          String appName = AppInfoUtils.getAppName(context);
          ShareModule.this.showSharePanel((Bitmap)result, appName, "游戏截图",
            ShareModule.this.isScreenCapture, "SDKcaptureImg");
        } else {
          Logger2.error("YSDK_SHARE", "截屏功能异常，未能截取屏幕图像，请参考Wiki以及YSDK Demo处理截屏&分享模块");
        }
      }

      protected Object doInBackground(Object[] params) {
        return captureBitmap(params);
      } } ;
    capturer.execute(new Object[0]);
  }

  @Override
  public void regShareCallBack(ShareCallBack callback)
  {
    this.userCallBack = callback;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only results with request code 10103 or 10104 go to the Tencent SDK, which reports them
    // through qqListener.
    if ((requestCode == 10103) || (requestCode == 10104))
      Tencent.onActivityResultData(requestCode, resultCode, data, this.qqListener);
  }

  /**
   * Catches any failure, such as the IllegalStateException from saveBitmapToCache, reports it as
   * "Native Error" and returns null instead of propagating it.
   */
  File shareImageSafely(Bitmap image, String title, String description, String sanitizedExtInfo)
  {
    File file = null;
    try {
      file = shareImageByChannel(image, title, description);
    } catch (Exception e) {
      e.printStackTrace();
      reportShareResult(-1, "-1", "Native Error", "build Image");
    }
    return file;
  }

  /**
   * The file name is "game" plus a yyyyMMddHHmmss stamp, i.e. 14 digits then ".png". Two saves
   * within one second therefore share a file, and the later one overwrites it. A write failure is
   * printed and then thrown as an IllegalStateException.
   */
  public File saveBitmapToCache(Bitmap image)
  {
    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
    String fileName = String.format("game%s.png", new Object[] { format.format(new Date(System.currentTimeMillis())) });

    Context context = com.tencent.ysdk.shell.framework.YsdkFramework.getInstance().getContext();
    File f = context.getCacheDir();
    File file = new File(f.toString(), fileName);
    // A failed createNewFile is only printed; opening the FileOutputStream below then creates the
    // file or throws FileNotFoundException.
    if (!file.exists()) {
      try {
        file.createNewFile();
      } catch (IOException e1) {
        e1.printStackTrace();
      }

    }

    FileOutputStream fOut = null;
    try {
      fOut = new FileOutputStream(file);
      // A false return from compress is turned into an IOException, so it takes the same
      // IllegalStateException path as a failed open.
      if (!image.compress(Bitmap.CompressFormat.PNG, 100, fOut)) throw new IOException("compress failed");
      fOut.flush();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      throw new IllegalStateException(e);
    } catch (IOException e) {
      e.printStackTrace();
      throw new IllegalStateException(e);
    } finally {
      if (fOut != null) {
        try {
          fOut.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    return file;
  }

  @Override
  public void share(Bitmap screenBitmap, String appName, String desc, String extInfo)
  {
    // A plain share() is never marked as a screen capture, even after an earlier capture set the
    // flag.
    this.isScreenCapture = false;
    String sanitizedExtInfo = sanitizeExtInfo(extInfo);
    showSharePanel(screenBitmap, appName, desc, false, sanitizedExtInfo);
  }

  /**
   * Reports that the panel opened, then shows it. The action listener is replaced on every call,
   * so the buttons act on the bitmap and texts from the latest call.
   */
  public void showSharePanel(final Bitmap screenBitmap, final String appName, final String desc, boolean isCapture, final String extInfo)
  {
    Logger2.debug("YSDK_SHARE", "show share panel");
    Map params = new HashMap();
    params.put("isScreenCap", String.valueOf(isCapture));
    params.put("extInfo", extInfo);
    IconReporter.reportEventForCurrentUser("YSDK_Icon_SHARE_PANEL_OPEN", 0, "open", params);

    // The panel is created once on the plugin context and reused afterwards.
    if (this.sharePanel == null) this.sharePanel = new ShareScreenshotPanel(com.tencent.ysdk.shell.framework.YsdkFramework.getInstance().getPluginContext());
    this.sharePanel.setBbsButtonVisible(isCapture);

    this.sharePanel.setScreenshot(screenBitmap);
    this.sharePanel.setActionListener(new ShareScreenshotPanel.ShareActionListener() {
      @Override
      public void onWXClick() {
        ShareModule.this.shareToWXFriend(screenBitmap, appName, desc, extInfo);
      }

      @Override
      public void onWXTimelineClick()
      {
        ShareModule.this.shareToWXTimeline(screenBitmap, appName, desc, extInfo);
      }

      @Override
      public void onQQClick()
      {
        ShareModule.this.shareToQQFriend(screenBitmap, appName, desc, extInfo);
      }

      @Override
      public void onQzoneClick()
      {
        ShareModule.this.shareToQZone(screenBitmap, appName, desc, extInfo);
      }

      @Override
      public void onBbsClick()
      {
        ShareModule.this.shareToBbs(screenBitmap, appName, desc, extInfo);
      } } );
    this.sharePanel.show();
  }

  /**
   * Sends a YSDK_Icon_SHARE_API event tagged with the current share's channel, capture flag and
   * extInfo. currentRet must already be set, or building the map throws.
   */
  protected void reportShareResult(int flag, String errorCode, String errorMsg, String reportName)
  {
    Map params = new HashMap();
    params.put("shareChannel", this.currentRet.shareType.name());
    params.put("isScreenCap", String.valueOf(this.currentRet.isFromCap));
    params.put("extInfo", this.currentRet.extInfo);
    params.put("errCode", errorCode);
    params.put("errMsg", errorMsg);

    IconReporter.reportEventForCurrentUser("YSDK_Icon_SHARE_API", flag, reportName, params);
  }

  public void shareToBbs(Bitmap bitmap, String appName, String description, String extInfo) {
    String sanitizedExtInfo = sanitizeExtInfo(extInfo);
    // currentRet must be replaced before shareImageSafely, because the upload, its reports and the
    // eventual result all read it.
    this.currentRet = new ShareRet();
    this.currentRet.extInfo = sanitizedExtInfo;
    this.currentRet.shareType = ShareRet.ShareType.BBS;
    this.currentRet.isFromCap = this.isScreenCapture;
    shareImageSafely(bitmap, appName, description, sanitizedExtInfo);
    reportShareClick();
  }

  @Override
  public void shareToQQFriend(Bitmap bitmap, String title, String description, String extInfo)
  {
    this.currentRet = new ShareRet();
    this.currentRet.extInfo = sanitizeExtInfo(extInfo);
    this.currentRet.shareType = ShareRet.ShareType.QQFriend;
    this.currentRet.isFromCap = this.isScreenCapture;
    shareImageSafely(bitmap, title, description, extInfo);
    reportShareClick();
  }

  @Override
  public void shareURLToQQFriend(String imageUrl, String url, String title, String description, String extInfo)
  {
    this.currentRet = new ShareRet();
    this.currentRet.extInfo = sanitizeExtInfo(extInfo);
    this.currentRet.shareType = ShareRet.ShareType.QQFriendURL;
    // URL shares are never marked as captures; the stored url lets the result callbacks pass
    // shareRet.url to ShareReporter.
    this.currentRet.isFromCap = false;
    this.currentRet.url = url;
    shareUrlByChannel(imageUrl, url, title, description);
    // The click is reported after the share call returns; for the WeChat URL types the thumbnail
    // download has only been started by then.
    ShareReporter.reportChannelClick(0, url, this.currentRet.shareType, "0", "");
  }

  @Override
  public void shareToQZone(Bitmap bitmap, String title, String description, String extInfo)
  {
    String sanitizedExtInfo = sanitizeExtInfo(extInfo);
    this.currentRet = new ShareRet();
    this.currentRet.extInfo = sanitizedExtInfo;
    this.currentRet.shareType = ShareRet.ShareType.QZone;
    this.currentRet.isFromCap = this.isScreenCapture;

    // Unlike the other image channels, this one reports the click before the share starts.
    reportShareClick();
    shareImageSafely(bitmap, title, description, sanitizedExtInfo);
  }

  @Override
  public void shareURLToQZone(String imageUrl, String url, String title, String description, String extInfo)
  {
    String sanitizedExtInfo = sanitizeExtInfo(extInfo);
    this.currentRet = new ShareRet();
    this.currentRet.extInfo = sanitizedExtInfo;
    this.currentRet.shareType = ShareRet.ShareType.QZoneURL;
    this.currentRet.isFromCap = false;
    this.currentRet.url = url;
    shareUrlByChannel(imageUrl, url, title, description);
    ShareReporter.reportChannelClick(0, url, this.currentRet.shareType, "0", "");
  }

  @Override
  public void shareToWXFriend(Bitmap bitmap, String title, String description, String extInfo)
  {
    String sanitizedExtInfo = sanitizeExtInfo(extInfo);
    this.currentRet = new ShareRet();
    this.currentRet.extInfo = sanitizedExtInfo;
    this.currentRet.shareType = ShareRet.ShareType.WXFriend;
    this.currentRet.isFromCap = this.isScreenCapture;
    shareImageSafely(bitmap, title, description, sanitizedExtInfo);
    reportShareClick();
  }

  @Override
  public void shareURLToWXFriend(String imageUrl, String url, String title, String description, String extInfo)
  {
    String sanitizedExtInfo = sanitizeExtInfo(extInfo);
    this.currentRet = new ShareRet();
    this.currentRet.extInfo = sanitizedExtInfo;
    this.currentRet.shareType = ShareRet.ShareType.WXFriendURL;
    this.currentRet.isFromCap = false;
    this.currentRet.url = url;
    shareUrlByChannel(imageUrl, url, title, description);
    ShareReporter.reportChannelClick(0, url, this.currentRet.shareType, "0", "");
  }

  @Override
  public void shareToWXTimeline(Bitmap bitmap, String title, String description, String extInfo)
  {
    String sanitizedExtInfo = sanitizeExtInfo(extInfo);
    this.currentRet = new ShareRet();
    this.currentRet.extInfo = sanitizedExtInfo;
    this.currentRet.shareType = ShareRet.ShareType.WXTimeLine;
    this.currentRet.isFromCap = this.isScreenCapture;
    shareImageSafely(bitmap, title, description, sanitizedExtInfo);
    reportShareClick();
  }

  @Override
  public void shareURLToWXTimeline(String imageUrl, String url, String title, String description, String extInfo)
  {
    String sanitizedExtInfo = sanitizeExtInfo(extInfo);
    this.currentRet = new ShareRet();
    this.currentRet.extInfo = sanitizedExtInfo;
    this.currentRet.shareType = ShareRet.ShareType.WXTimeLineURL;
    this.currentRet.isFromCap = false;
    this.currentRet.url = url;
    shareUrlByChannel(imageUrl, url, title, description);
    ShareReporter.reportChannelClick(0, url, this.currentRet.shareType, "0", "");
  }

  /**
   * 页面分享（BBS）结果回调
   */
  public interface ShareResultListener
  {
    void onSuccess();

    void onCancel();

    void onFailure(String errorCode, String errorMessage);
  }

  /**
   * Maps BBS outcomes onto currentRet: SUCCESS, ERR_BBS_ERR_COMM with the BBS message and code
   * combined, or ERR_BBS_USER_CANCEL.
   */
  public class BbsCallback
    implements ShareResultListener
  {
    public BbsCallback()
    {
    }

    @Override
    public void onSuccess() {
      ShareRet shareRet = ShareModule.this.currentRet;
      shareRet.retCode = ShareRet.SUCCESS;
      shareRet.retMsg = "分享成功";
      if (ShareModule.this.internalCallBack != null) {
        ShareModule.this.internalCallBack.onSuccess(shareRet);
      }
    }

    @Override
    public void onFailure(String errorCode, String errorMessage) {
      ShareRet shareRet = ShareModule.this.currentRet;
      shareRet.retCode = ShareRet.ERR_BBS_ERR_COMM;
      // For example, errorCode "12" and errorMessage "busy" give "BBSErrMsg:busy QQErrCode:12".
      shareRet.retMsg = ("BBSErrMsg:" + errorMessage + " QQErrCode:" + errorCode);
      if (ShareModule.this.internalCallBack != null) {
        ShareModule.this.internalCallBack.onError(ShareModule.this.currentRet);
      }
    }

    @Override
    public void onCancel() {
      ShareRet shareRet = ShareModule.this.currentRet;
      shareRet.retCode = ShareRet.ERR_BBS_USER_CANCEL;
      shareRet.retMsg = "用户取消";
      if (ShareModule.this.internalCallBack != null)
        ShareModule.this.internalCallBack.onCancel(shareRet);
    }
  }

  /**
   * Registered with QQShareHelper and passed to Tencent.onActivityResultData; it maps QQ and QZone
   * results onto currentRet codes, and warnings are only logged.
   */
  class QqShareListener
    implements IUiListener
  {
    QqShareListener()
    {
    }

    public void onComplete(Object response) {
      Logger2.debug("YSDK_SHARE", "QQ分享回调OK ");
      ShareRet shareRet = ShareModule.this.currentRet;
      // A QQ completion that arrives before any share has set currentRet is ignored.
      if (shareRet == null) {
        return;
      }
      shareRet.retCode = ShareRet.SUCCESS;
      shareRet.retMsg = "分享成功";
      if (ShareModule.this.internalCallBack != null)
        ShareModule.this.internalCallBack.onSuccess(shareRet);
    }

    public void onError(UiError error)
    {
      Logger2.debug("YSDK_SHARE", "QQ分享回调Err");
      ShareRet shareRet = ShareModule.this.currentRet;
      shareRet.retCode = ShareRet.ERR_QQ_ERR_COMM;
      // The parts are joined with no separators; for example, message "m", code 1 and detail "d"
      // give "QQErrMsg:mQQErrCode:1QQErrCode:d".
      shareRet.retMsg = ("QQErrMsg:" + error.errorMessage + "QQErrCode:" + error.errorCode + "QQErrCode:" + error.errorDetail);
      if (ShareModule.this.internalCallBack != null)
        ShareModule.this.internalCallBack.onError(ShareModule.this.currentRet);
    }

    public void onCancel()
    {
      Logger2.debug("YSDK_SHARE", "QQ分享回调Cancel");
      ShareRet shareRet = ShareModule.this.currentRet;
      shareRet.retCode = ShareRet.ERR_QQ_ERR_USER_CANCEL;
      shareRet.retMsg = "用户取消";
      if (ShareModule.this.internalCallBack != null)
        ShareModule.this.internalCallBack.onCancel(shareRet);
    }

    public void onWarning(int code)
    {
      Logger2.debug("YSDK_SHARE", "QQLoginCallback onWarning " + code);
    }
  }
}
