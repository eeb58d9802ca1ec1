// Stand-in for the HTTP DNS resolver: it hands on to the system resolver (InetAddress) and answers
// "ipv4;ipv6", with "0" for a family that has no address.
package com.tencent.msdk.dns;

import android.content.Context;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class MSDKDnsResolver {
    private static final MSDKDnsResolver instance = new MSDKDnsResolver();
    private String appKey;
    private boolean debug;
    private int timeoutMs;
    private String openId;

    public static MSDKDnsResolver getInstance() {
        return instance;
    }

    public void init(Context context, String appKey, boolean debug, int timeoutMs) {
        this.appKey = appKey;
        this.debug = debug;
        this.timeoutMs = timeoutMs;
    }

    public void WGSetDnsOpenId(String openId) {
        this.openId = openId;
    }

    public String getAddrByName(String host) {
        String ipv4 = "0";
        String ipv6 = "0";
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (address instanceof Inet4Address && "0".equals(ipv4)) {
                    ipv4 = address.getHostAddress();
                } else if (address instanceof Inet6Address && "0".equals(ipv6)) {
                    ipv6 = address.getHostAddress();
                }
            }
        } catch (UnknownHostException e) {
            // no address: both stay "0"
        }
        return ipv4 + ";" + ipv6;
    }
}
