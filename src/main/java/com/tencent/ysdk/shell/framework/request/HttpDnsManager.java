/*
 * Holds one lazily created wrapper around MSDKDnsResolver and rewrites a URL so its host is
 * replaced by an IP address the resolver returns. The constructor initialises the resolver with
 * the framework context and the test-environment flag, and in the test environment first logs a
 * warning when the app targets API 28 or later without cleartext traffic allowed. resolveUrl falls
 * back to the input string whenever a proxy is configured, the URL cannot be parsed, or the answer
 * has no usable address.
 */
package com.tencent.ysdk.shell.framework.request;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.tencent.msdk.dns.MSDKDnsResolver;
import app.log.Logger2;
import com.tencent.ysdk.shell.framework.YsdkFramework;

import java.net.MalformedURLException;
import java.net.URL;

public class HttpDnsManager {

    /**
     * Volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile HttpDnsManager instance;
    private MSDKDnsResolver resolver;

    private HttpDnsManager() {
        if (YsdkFramework.getInstance().isTestEnv()) {
            checkCleartextTraffic();
        }
        MSDKDnsResolver.getInstance().init(
                YsdkFramework.getInstance().getContext(),
                "appkey",
                YsdkFramework.getInstance().isTestEnv(),
                1000);
        resolver = MSDKDnsResolver.getInstance();
        resolver.WGSetDnsOpenId(null);
    }

    private void checkCleartextTraffic(){
        try {
            PackageManager pkgManager = YsdkFramework.getInstance().getContext().getPackageManager();
            ApplicationInfo applicationInfo = pkgManager.getApplicationInfo(YsdkFramework.getInstance().getContext().getPackageName(), 0);
            // targetSdkVersion >= 28时，android:usesCleartextTraffic的默认值为false
            if (applicationInfo.targetSdkVersion >= Build.VERSION_CODES.P) {
                if ((applicationInfo.flags & 0x08000000) == 0) { // android:usesCleartextTraffic
                    Logger2.e("YSDK_DOCTOR", "注意！！android:usesCleartextTraffic为false，HTTP请求可能无法访问将导致HttpDNS功能异常");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static HttpDnsManager getInstance() {
        if (instance == null) {
            synchronized (HttpDnsManager.class) {
                if (instance == null) {
                    instance = new HttpDnsManager();
                }
            }
        }
        instance.resolveUrl("");
        return instance;
    }

    public String resolveUrl(String u) {
        String proxyHost = System.getProperty("http.proxyHost");
        String proxyPort = System.getProperty("http.proxyPort");
        if (proxyHost != null && proxyPort != null) {
            return u;
        }

        URL url;
        try {
            url = new URL(u);
        } catch (MalformedURLException e) {
            return u;
        }
        String address = resolver.getAddrByName(url.getHost());
        Log.i("HttpDNSManager", address);
        String[] arrs = address.split(";");
        if (2 == arrs.length) {
            if (!"0".equals(arrs[0])) {
                return url.getProtocol() + "://" + arrs[0] + (url.getPort() == -1 ? "" : ":" + url.getPort());
            }
        }

        return u;
    }
}
