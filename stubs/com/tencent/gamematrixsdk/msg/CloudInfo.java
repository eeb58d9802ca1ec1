// Stand-in for the cloud-game SDK's cloud-instance info.
package com.tencent.gamematrixsdk.msg;

public class CloudInfo {
    public String device_id;
    public String identity;
}
