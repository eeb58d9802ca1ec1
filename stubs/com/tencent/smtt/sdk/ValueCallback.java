// Stand-in for the web-view engine: hands on to Android's own android.webkit classes.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
