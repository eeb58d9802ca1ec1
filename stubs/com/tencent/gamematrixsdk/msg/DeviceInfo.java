// Stand-in for the cloud-game SDK's info about the player's real device.
package com.tencent.gamematrixsdk.msg;

public class DeviceInfo {
    public String qimei;
    public String imei;
    public String type;
    public String uevent;
    public String extra;
}
