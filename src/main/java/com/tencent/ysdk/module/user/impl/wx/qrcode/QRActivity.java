package com.tencent.ysdk.module.user.impl.wx.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.display.resource.ResourceUtils;

import com.tencent.ysdk.shell.framework.YSDKInnerApi;

/**
 * 扫码登录界面: shows the QR code of the chat-app login; back cancels the login.
 */
public class QRActivity extends Activity {
    private IQRCodePresenter presenter;

    public static void enterActivity(Activity activity) {
        activity.startActivity(new Intent(activity, QRActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter looks up its views in this activity, so the layout is set first.
        setContentView(ResourceUtils.getLayoutId(getResources(), "com_tencent_ysdk_qrcode_view", getPackageName()));
        presenter = YSDKInnerApi.getQRPresenter(this);
        if (presenter != null) {
            presenter.auth();
        }
    }

    @Override
    public void onBackPressed() {
        if (presenter != null) {
            // Sends the cancel result and finishes this activity.
            presenter.responseAuthCancel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.endAuth();
        }
        super.onDestroy();
    }
}
