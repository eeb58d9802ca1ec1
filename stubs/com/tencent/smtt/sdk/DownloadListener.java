// Stand-in for the web-view engine: hands on to Android's own android.webkit classes.
package com.tencent.smtt.sdk;

public interface DownloadListener extends android.webkit.DownloadListener {
}
