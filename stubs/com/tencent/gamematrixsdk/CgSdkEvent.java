// Stand-in for the cloud-game SDK's event listener (implemented by the caller).
package com.tencent.gamematrixsdk;

import com.tencent.gamematrixsdk.msg.CloudInfo;
import com.tencent.gamematrixsdk.msg.DeviceInfo;

public interface CgSdkEvent {
    void onCloudInfo(CloudInfo cloudInfo);

    void onDeviceInfo(DeviceInfo deviceInfo);

    void onClientEvent(String event);
}
