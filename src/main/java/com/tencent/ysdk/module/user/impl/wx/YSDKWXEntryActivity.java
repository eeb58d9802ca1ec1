package com.tencent.ysdk.module.user.impl.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.ysdk.api.YSDKApi;

/**
 * 微信回调入口: the chat-app SDK starts this activity with its result; the Intent is handed to the SDK.
 */
public class YSDKWXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YSDKApi.handleIntent(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        YSDKApi.handleIntent(getIntent());
        finish();
    }
}
