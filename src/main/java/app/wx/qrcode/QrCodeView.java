/*
 * Wraps three views of the login activity: the QR image, a tip text and a progress bar. Two flags
 * make each show or hide act only when the state changes. WxQrCodeLogin drives the views in this
 * order: showLoading, then showQrCode and hideLoading once the image arrives, showScanTip after a
 * scan, and reset when auth ends.
 */
package app.wx.qrcode;

import app.display.resource.ResourceUtils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class QrCodeView {
    private boolean      qrShown;
    private boolean      loading;
    private ImageView    qrImage;
    private TextView     tipsText;
    private ProgressBar progressBar;

    public QrCodeView(WxQrCodeLogin wxQrCodeLogin) {
        Activity act = wxQrCodeLogin.getActivity();
        Resources res = act.getResources();
        String pkgName = act.getPackageName();
        // The views are found by resource name, so the activity's layout must be set before this
        // runs; otherwise findViewById returns null.
        this.qrImage = (ImageView) act.findViewById(ResourceUtils.getViewId(res, "com_tencent_ysdk_qrCodeIm", pkgName));
        this.tipsText = (TextView) act.findViewById(ResourceUtils.getViewId(res, "com_tencent_ysdk_tipsTv", pkgName));
        this.progressBar = (ProgressBar) act.findViewById(ResourceUtils.getViewId(res, "com_tencent_ysdk_loadingIm", pkgName));
    }

    public void showLoading() {
        if (this.loading) {
            return;
        }
        this.loading = true;
        this.progressBar.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (!this.loading) {
            return;
        }
        this.loading = false;
        this.progressBar.setVisibility(View.INVISIBLE);
    }

    public void showQrCode(byte[] bmpBytes) {
        // Once an image is shown, later calls are ignored until reset clears qrShown. A null array
        // changes nothing.
        if (this.qrShown || bmpBytes == null) {
            return;
        }
        this.qrImage.setVisibility(View.VISIBLE);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bmpBytes, 0, bmpBytes.length);
        this.qrImage.setImageBitmap(bitmap);
        this.qrShown = true;
        // The tip asks the user to scan the code with WeChat on a phone.
        this.tipsText.setText("请用手机微信扫描二维码登录");
    }

    public void showScanTip() {
        // Acts only while a QR image is shown, so a scan event that arrives before the image
        // leaves the tip unchanged.
        if (!this.qrShown) {
            return;
        }
        this.tipsText.setText("请在手机上完成授权操作");
    }

    public void reset() {
        // Does nothing if no image is shown. Loading state is left as it is.
        if (!this.qrShown) {
            return;
        }
        this.qrShown = false;
        this.qrImage.setVisibility(View.INVISIBLE);
        this.tipsText.setText("");
    }
}
