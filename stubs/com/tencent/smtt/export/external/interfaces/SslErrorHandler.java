// Stand-in for the web-view engine: hands on to Android's own android.webkit classes.
// The engine's default answer to an SSL error (cancel) is given by WebView's forwarding client.
package com.tencent.smtt.export.external.interfaces;

public class SslErrorHandler {
}
