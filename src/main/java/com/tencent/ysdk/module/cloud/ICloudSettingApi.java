package com.tencent.ysdk.module.cloud;

public interface ICloudSettingApi {
    void pullCloudSettings(int source);

    String getSoMd5();

    void printAllConfig();
}
