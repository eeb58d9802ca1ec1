package com.tencent.ysdk.example;

import android.app.Application;

import com.tencent.ysdk.api.YSDKApi;

/**
 * The example game's Application: hands the SDK the Application, as the plugin host does
 * (no plugin is loaded here, so the plugin info is null).
 */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        YSDKApi.init(this, null);
    }
}
