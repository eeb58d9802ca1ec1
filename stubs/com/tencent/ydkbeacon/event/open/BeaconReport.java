// Stand-in for the event-report SDK: each report is recorded in memory (readable with getReports)
// and answered as a success; nothing is sent. The device id comes from the device-id stand-in.
package com.tencent.ydkbeacon.event.open;

import android.content.Context;

import com.tencent.ydk.qimei.sdk.Qimei;
import com.tencent.ydk.qimei.sdk.QimeiSDK;

import java.util.ArrayList;
import java.util.List;

public class BeaconReport {
    private static final BeaconReport instance = new BeaconReport();
    private final List<BeaconEvent> reports = new ArrayList<>();
    private String appKey;
    private boolean logAble;
    private String appVersion;
    private String channelID;
    private String androidID;
    private String model;
    private boolean collectProcessInfo = true;

    public static BeaconReport getInstance() {
        return instance;
    }

    public void setLogAble(boolean logAble) {
        this.logAble = logAble;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public void setAndroidID(String androidID) {
        this.androidID = androidID;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setCollectProcessInfo(boolean collectProcessInfo) {
        this.collectProcessInfo = collectProcessInfo;
    }

    public void start(Context context, String appKey, BeaconConfig config) {
        this.appKey = appKey;
    }

    public synchronized EventResult report(BeaconEvent event) {
        if (event.appKey == null) {
            event.appKey = appKey;
        }
        reports.add(event);
        return new EventResult(true);
    }

    /** The events reported so far, oldest first. */
    public synchronized List<BeaconEvent> getReports() {
        return new ArrayList<>(reports);
    }

    public Qimei getQimei(String appKey) {
        return QimeiSDK.getInstance(appKey).getQimei();
    }
}
