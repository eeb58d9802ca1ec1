package com.tencent.ysdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

/**
 * The example game's main Activity: forwards its lifecycle to the SDK, starts it, and prints
 * every callback it receives.
 */
public class GameActivity extends Activity implements UserListener {
    /** The last login result received, or null. */
    public volatile UserLoginRet loginRet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YSDKApi.onCreate(this);
        YSDKApi.init(true);
        YSDKApi.setUserListener(this);
        YSDKApi.handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        YSDKApi.handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        YSDKApi.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        YSDKApi.onPause(this);
    }

    @Override
    protected void onDestroy() {
        YSDKApi.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    /** The game's login button. */
    public void login(ePlatform platform) {
        System.out.println("[game] login " + platform);
        YSDKApi.login(platform);
    }

    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        loginRet = ret;
        System.out.println("[game] OnLoginNotify: " + ret);
    }

    @Override
    public void OnWakeupNotify(WakeupRet ret) {
        System.out.println("[game] OnWakeupNotify: " + ret);
    }

    @Override
    public void OnRelationNotify(UserRelationRet relationRet) {
        System.out.println("[game] OnRelationNotify: " + relationRet);
    }
}
