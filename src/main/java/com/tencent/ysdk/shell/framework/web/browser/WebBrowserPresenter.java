package com.tencent.ysdk.shell.framework.web.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YsdkFramework;
import com.tencent.ysdk.shell.framework.config.SwitchConfig;
import com.tencent.ysdk.shell.framework.tips.UserTips;
import com.tencent.ysdk.shell.framework.report.StatReporter;
import com.tencent.ysdk.shell.framework.report.jump.BrowserJumper;
import com.tencent.ysdk.shell.framework.web.jsbridge.BaseJsBridgeProxy;
import com.tencent.ysdk.shell.framework.web.jsbridge.YYBJsBridgeProxy;

import app.icon.IconManager;
import torvatec.TorvaTecHelper;
import app.log.Logger2;
import app.user.UserManager;
import app.util.StringUtils;

import java.util.HashMap;
import java.util.Set;

final class WebBrowserPresenter implements BrowserCallback {

    /**
     * Also supplies the context captured in the constructor.
     */
    private final BrowserView view;
    /**
     * Set in loadUrl from the webview_showed_delay parameter; when true, or when type is 8, the
     * error view is hidden at page start and shown at finish or after 3 seconds.
     */
    private boolean delayShow = false;
    private Context context;

    /**
     * Pending chooser callbacks, one in the single-URI style and one in the URI-array style. At
     * most one of each is held, and either onActivityResult or a failed picker launch answers them
     * and clears them.
     */
    protected ValueCallback filePathCallback;
    protected ValueCallback filePathCallbackLollipop;
    /**
     * Given at construction. It is passed to the JS bridge and used as the key for
     * BrowserManager.remove, and the value 8 turns on the hide-then-show handling of the error
     * view.
     */
    private int type=0;
    private WebBrowser.PageEventListener pageListener;
    private YYBJsBridgeProxy jsBridge;
    /**
     * Set by loadUrl so that the next doUpdateVisitedHistory clears the back list exactly once.
     */
    private boolean historyClearPending;

    /**
     * The view's context is read here once and kept, so the view must already have one.
     */
    public WebBrowserPresenter(@NonNull BrowserView view,int type) {
        this.view = view;
        this.context = view.getContext();
        this.type = type;
        view.setViewCallback(this);

    }

    /**
     * Writes cookies only when the URL's host ends with the cookie domain suffix; an empty URL, a
     * null host or any other host sets none. Caller entries with an empty key or value are
     * skipped. Fixed device, user, login and app values from the current login record are then
     * added, and the store is synced.
     */
    private void syncCookies(Context context, String url, HashMap cookieMap) {
        if (StringUtils.isEmpty(url)) {
            return;
        }

        // createInstance must come before getInstance().sync() at the end. The acceptance settings
        // are applied before the host check, so they hold even when no cookie is written.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(view.getWebView(),true);
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null) {
            return;
        }
        // Lowercasing makes the suffix test case-insensitive, so a mixed-case host still matches.
        if (host.toLowerCase().endsWith(".qq.com")) {

            String cookieDomain = ".qq.com";
            String pkgName = context.getPackageName();

            UserLoginRet ret = UserManager.getInstance().getLoginRecord();

            String openIdType;
            String appId;
            // Platform 2 selects the first open-id type label and its app id; every other platform
            // value gets the second pair.
            if (2 == ret.platform) {
                openIdType = "WX";
                appId = YsdkFramework.getInstance().getWxAppId();
            } else {
                openIdType = "MOBILEQ";
                appId = YsdkFramework.getInstance().getQqAppId();
            }

            //添加cookie
            if (cookieMap != null) {
                // Caller entries are written first. A caller key equal to one of the fixed names
                // below is therefore replaced by the fixed value, since both use the same domain
                // and path.
                for (String key : (Set<String>) cookieMap.keySet()) {
                    String value = (String) cookieMap.get(key);
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        cookieManager
                                .setCookie(url, buildCookie(key, value,
                                        cookieDomain));
                    }
                }
            }

            cookieManager.setCookie(url, buildCookie("yyb_guid", String.valueOf(TorvaTecHelper.getExtraData()), cookieDomain));
            cookieManager.setCookie(url, buildCookie("game_uid", String.valueOf(TorvaTecHelper.getGameUid()), cookieDomain));
            cookieManager.setCookie(url, buildCookie("pf", String.valueOf(ret.platform), cookieDomain));
            cookieManager.setCookie(url, buildCookie("logintype", openIdType, cookieDomain));

            // buildCookie adds no escaping, so the open id and token are written exactly as the
            // login record holds them.
            cookieManager.setCookie(url, buildCookie("openid", ret.open_id, cookieDomain));
            cookieManager.setCookie(url, buildCookie("access_token", ret.getAccessToken(), cookieDomain));


            cookieManager.setCookie(url, buildCookie("pkg_name", pkgName, cookieDomain));
            cookieManager.setCookie(url, buildCookie("appid", appId, cookieDomain));

            // Flushes the cookie store before loadUrl starts the request that reads these cookies.
            CookieSyncManager.getInstance().sync();
        } else {
            Logger2.log("host is not qq.com");
        }
    }

    private void scheduleHistoryClear() {
        historyClearPending = true;
    }

    /**
     * Joins key and value with '=' and, when a domain is given, appends a root path and the
     * domain. For example, pf, 2 and domain D give 'pf=2; path=/; domain=D'. A null domain gives
     * just 'pf=2'.
     */
    private static String buildCookie(String key, String value, String domain) {
        StringBuilder cookieBuilder = new StringBuilder();
        cookieBuilder.append(key).append("=").append(value);
        if (domain != null) {
            cookieBuilder.append("; path=").append("/");
            cookieBuilder.append("; domain=").append(domain);
        }
        return cookieBuilder.toString();
    }

    /**
     * Null until initJsBridge has run.
     */
    public YYBJsBridgeProxy getJsBridge() {
        return jsBridge;
    }

    @Override
    public void init() {
        configureSettings();
        initJsBridge();
    }

    @Override
    public int getType() {
        return this.type;
    }


    /**
     * Turns on scripts, DOM storage, databases, geolocation and app cache and turns off file
     * access. It then installs the page and download clients, sets remote debugging from a switch
     * and appends an SDK token to the user agent.
     */
    public void configureSettings() {
        WebSettings settings = this.view.getWebView().getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(false);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDatabasePath(view.getWebView().getContext().getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath());
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);

        // 1024 * 1024 * 8 = 8,388,608 bytes, kept under the application's cache directory.
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        settings.setAppCachePath(view.getWebView().getContext().getApplicationContext()
                .getCacheDir().getAbsolutePath());
        settings.setAppCacheEnabled(true);
        view.getWebView().setWebViewClient(new WebPageClient());
        view.getWebView().setDownloadListener(new DownloadHandler());

        // Debugging is set only above API level 19; on older levels this step changes nothing.
        if (Build.VERSION.SDK_INT > 19) {
            //启用 WebView debug 模式
            if (SwitchConfig.getBoolean("YSDK_ICON_WEBVIEW_DEBUG", false)) {
                view.getWebView().setWebContentsDebuggingEnabled(true);
                UserTips.logJsDebugMode();
            } else {
                view.getWebView().setWebContentsDebuggingEnabled(false);
            }
        }
        // LOAD_DEFAULT uses cached resources while they are valid under normal HTTP cache rules
        // and fetches them otherwise.
        view.getWebView().getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        view.getWebView().getSettings().setAppCacheEnabled(true);

        //格式：YSDKVersion/{SDK版本}/GameIcon/{Icon版本}/JVersion/1.1.0
        String ua = view.getWebView().getSettings().getUserAgentString();

        String ysdkUa = "YSDKVersion/" + YsdkFramework.getInstance().getVersion() + "/" +
                "GameIcon" + "/" + IconManager.getInstance().getVersion()
                + "/" + "JVersion" + "/" + "1.1.0";
        // The token is appended after a space to the WebView's own agent string, so servers still
        // see the platform agent. When that string is empty, the token is used alone.
        if (!StringUtils.isEmpty(ua)) {
            ysdkUa = ua + " " + ysdkUa;
        }
        view.getWebView().getSettings().setUserAgentString(ysdkUa);
    }

    public void initJsBridge() {
        jsBridge = new YYBJsBridgeProxy(view.getWebView(), context, type);
        view.getWebView().setWebChromeClient(new WebChromeHandler(jsBridge, context));
        if (Build.VERSION.SDK_INT >= 11) {
            // Removes three interface names that older platform WebViews register on their own, so
            // page script cannot call into them. removeJavascriptInterface exists from API 11.
            view.getWebView().removeJavascriptInterface("searchBoxJavaBridge_");
            view.getWebView().removeJavascriptInterface("accessibility");
            view.getWebView().removeJavascriptInterface("accessibilityTraversal");
        }
    }


    /**
     * A URL containing 'alpha=0' counts as transparent: the view is sized to fill its parent (-1
     * by -1) and gets a transparent background instead of white. Cookies are synced before the
     * load starts so the first request carries them. For example, '...?alpha=0&x=1' is transparent
     * and '...?alpha=1' is not.
     */
    public void loadUrl(String url,HashMap cookieMap, HashMap mPlayParams) {
        boolean isTransparentPage =!TextUtils.isEmpty(url) && url.contains("alpha=0");
        Logger2.log("YSDK","loadURL");
        if (isTransparentPage) {
            // 如果是透明页，宽高设为 ALL PARENT
            this.view.setSize(-1.0f,-1.0f);
        }

        view.initialize();
        syncCookies(view.getWebView().getContext(), url,cookieMap);
        if (YsdkFramework.getInstance().isDebugMode()) {
            Logger2.log(WebBrowser.TAG, url);
        }
        view.applyParams(mPlayParams);
        // The flag changes only when the key is present. Boolean.valueOf gives true only for
        // 'true' in any letter case, so 'yes' or '1' sets it to false.
        if (mPlayParams != null && mPlayParams.containsKey("webview_showed_delay")) {
            delayShow = Boolean.valueOf((String) mPlayParams.get("webview_showed_delay")).booleanValue();
        }

        view.getWebView().setBackgroundColor( isTransparentPage ? Color.TRANSPARENT : Color.WHITE);
        // The error view is hidden before the load starts; the page client shows it again at page
        // finish or after 3 seconds, whichever comes first.
        if (type==8||delayShow) {
            view.getErrorView().setVisibility(View.GONE);
        }
        view.getWebView().loadUrl(url);
        // Set after the load starts so the history update from this load clears the earlier
        // entries.
        scheduleHistoryClear();
        Logger2.log("YSDK","loadURL finish");
    }

    public void setPageListener(WebBrowser.PageEventListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Unregisters this type from BrowserManager, then notifies the bridge and then the page
     * listener. An exception in any step is logged and the steps after it are skipped.
     */
    @Override
    public void onClose(int closeReason) {
        try {
            BrowserManager.remove(type);
            jsBridge.onWebViewClose();

            if (pageListener!=null) {
                pageListener.onClose(closeReason);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Forwards the lifecycle event to the bridge; initJsBridge must have run.
     */
    public void onResume() {
        jsBridge.onResume();
    }

    public void onPause() {
        jsBridge.onPause();
    }

    /**
     * Handles only request code 51426, the code openFilePicker launches with. A canceled result or
     * missing data gives null. The URI goes as-is to the single-value callback and wrapped in a
     * one-element array to the array callback. Both fields are cleared so each callback is
     * answered once.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 51426) {
            return;
        }
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(uri);
        }
        if (filePathCallbackLollipop != null) {
            filePathCallbackLollipop.onReceiveValue(uri == null ? null : new Uri[]{uri});
        }
        filePathCallback = null;
        filePathCallbackLollipop = null;
    }

    /**
     * The download URL is handed to whatever activity handles ACTION_VIEW. NEW_TASK allows the
     * start even when the WebView's context is not an activity.
     */
    private class DownloadHandler implements DownloadListener {
        private DownloadHandler() {
        }

        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri downUrl = Uri.parse(url);
            Intent it = new Intent("android.intent.action.VIEW", downUrl);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getWebView().getContext().startActivity(it);
        }
    }

    final class WebChromeHandler extends WebChromeClient {
        public BaseJsBridgeProxy jsBridge = null;

        public WebChromeHandler(BaseJsBridgeProxy proxy, Context context) {
            this.jsBridge = proxy;
        }

        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
            // Confirms without showing any dialog, so page script resumes at once; returning true
            // marks the alert as handled.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(webView, url, message, defaultValue, result);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage logOfJS) {
            // A null message is left to default handling. Every other message is marked handled
            // whatever handleJsUrl returns.
            if (logOfJS == null) {
                return false;
            } else {
                this.handleJsUrl(logOfJS.message());
                return true;
            }
        }

        public boolean handleJsUrl(String url) {
            boolean shouldOverdrive = false;
            if (StringUtils.isEmpty(url)) {
                return shouldOverdrive;
            } else if (url.startsWith("http") || url.startsWith("https")) {
                return false;
            } else {
                if (url.startsWith("jsb://")) {
                    if (jsBridge != null) {
                        jsBridge.invoke(url);
                    }
                    return true;
                } else if (url.equals("about:blank;") || url.equals("about:blank")) {
                    if (Build.VERSION.SDK_INT < 11) {
                        // 处理老平台跳转结束后的"about:"url
                        return true;
                    } else {
                        return false;
                    }
                }
                return shouldOverdrive;
            }
        }

        /**
         * Sends the single-URI request to openFilePicker with the array callback left null.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFilePicker(uploadMsg, null, false);
        }

        /**
         * Returning true claims the request; the array callback is answered later by
         * onActivityResult.
         */
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePath, FileChooserParams fileChooserParams) {
            openFilePicker(null, filePath, false);
            return true;
        }

        //Open File Picker
        protected void openFilePicker(ValueCallback<Uri> filePathCallbackNormal, ValueCallback<Uri[]> filePathCallbackLollipop, boolean multiple) {
            // A callback still pending from an earlier request is answered with null before it is
            // replaced, so a page never waits on a superseded chooser. If starting the chooser
            // throws, both new callbacks get null and are cleared.
            try {
                Logger2.log(WebBrowser.TAG, "Open File for Select");
                if (WebBrowserPresenter.this.filePathCallback != null) {
                    WebBrowserPresenter.this.filePathCallback.onReceiveValue(null);
                }
                WebBrowserPresenter.this.filePathCallback = filePathCallbackNormal;
                if (WebBrowserPresenter.this.filePathCallbackLollipop != null) {
                    WebBrowserPresenter.this.filePathCallbackLollipop.onReceiveValue(null);
                }
                WebBrowserPresenter.this.filePathCallbackLollipop = filePathCallbackLollipop;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                // The result comes back through the framework activity, which has to pass request
                // code 51426 on to this presenter's onActivityResult for the callbacks to fire.
                YsdkFramework.getInstance().getActivity().startActivityForResult(Intent.createChooser(i, ""), 51426);
            } catch (Exception e) {
                e.printStackTrace();
                if (WebBrowserPresenter.this.filePathCallback != null) {
                    WebBrowserPresenter.this.filePathCallback.onReceiveValue(null);
                }
                if (WebBrowserPresenter.this.filePathCallbackLollipop != null) {
                    WebBrowserPresenter.this.filePathCallbackLollipop.onReceiveValue(null);
                }
                WebBrowserPresenter.this.filePathCallback = null;
                WebBrowserPresenter.this.filePathCallbackLollipop = null;
            }
        }
    }

    /**
     * Page client that shows the error view on load errors, routes non-http URLs, times each load
     * from start to finish and sends errors to StatReporter.
     */
    private class WebPageClient extends WebViewClient {
        /**
         * -1 means no load is being timed. onPageStarted sets the start time, and onPageFinished
         * reports the time and resets it.
         */
        long pageStartTime = -1L;

        private WebPageClient() {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // 加载失败时显示错误提示页面
            WebBrowserPresenter.this.view.setErrorVisible(true);
            // The view is also told the failing URL through onUrlLoading; the report then uses the
            // page's original URL.
            WebBrowserPresenter.this.view.onUrlLoading(view,failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
            StatReporter.reportWebviewError(view.getOriginalUrl(), String.valueOf(errorCode),description);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // This overload only reports the error; it leaves the error view as it is.
            super.onReceivedError(view, request, error);
            StatReporter.reportWebviewError(view.getOriginalUrl(), String.valueOf(error.getErrorCode()),"WebResourceError");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            WebBrowserPresenter.this.view.onUrlLoading(view,url);
            if (StringUtils.isEmpty(url)) {
                return false;
            } else if (!url.startsWith("http") && !url.startsWith("https")) {
                if (url.startsWith("jsb://")) {
                    if (jsBridge != null) {
                        jsBridge.invoke(url);
                    }
                    return true;
                } else if (url.equals("about:blank;") || url.equals("about:blank")) {
                    if (Build.VERSION.SDK_INT < 11) {
                        // 处理老平台跳转结束后的"about:"url
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    BrowserJumper.launchUri(context, url);
                    return true;
                }
            } else {
                return false;
            }
        }


        /**
         * Records the start time. For type 8 or delayed show, it hides the error view and sets a
         * 3000 ms check. It then reports the URL to the view and the page listener.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pageStartTime = SystemClock.elapsedRealtime();
            Logger2.log("WebBrowserPresenter", "pageStart:" + pageStartTime);

            if (type==8||delayShow) {
                WebBrowserPresenter.this.view.getErrorView().setVisibility(View.GONE);

                // new Handler() binds to the calling thread's looper, so the delayed check runs on
                // the same thread as the page callbacks.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The visibility check does nothing when onPageFinished has already shown
                        // the view, so it is shown once per load.
                        if (WebBrowserPresenter.this.view.getErrorView().getVisibility() == View.GONE) {
                            WebBrowserPresenter.this.view.getErrorView().setVisibility(View.VISIBLE);
                            WebBrowserPresenter.this.view.getErrorView().requestFocus();
                            Logger2.log("WebBrowserPresenter", "page show over 3s:" + (SystemClock.elapsedRealtime() - pageStartTime));
                        }
                    }
                }, 3000);
            }

            WebBrowserPresenter.this.view.onPageUrl( url);

            if (pageListener!=null) {
                pageListener.onPageStarted();
            }
        }

        /**
         * Shows the hidden view if the 3-second task has not done so. The load time is reported
         * once per start because pageStartTime goes back to -1. For example, a start at 10,000 ms
         * and a finish at 11,250 ms report 1,250; a finish with no timed start reports nothing.
         */
        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            if ((type == 8 || delayShow) && WebBrowserPresenter.this.view.getErrorView().getVisibility() == View.GONE) {
                WebBrowserPresenter.this.view.getErrorView().setVisibility(View.VISIBLE);
                WebBrowserPresenter.this.view.getErrorView().requestFocus();
                Logger2.log("WebBrowserPresenter", "page show less than 3s:" + (SystemClock.elapsedRealtime() - pageStartTime));
            }
            if (pageStartTime > -1) {
                long cost = SystemClock.elapsedRealtime() - pageStartTime;
                WebBrowserPresenter.this.view.reportLoadTime(cost);
                pageStartTime = -1;
            }

            if (pageListener!=null)
                pageListener.onPageFinished();
        }

        /**
         * Clears the back list on the first history update after loadUrl, so back navigation
         * cannot return to pages from before that load; later updates keep their history. Here
         * view is the presenter's BrowserView, since this method names its parameter webView.
         */
        @Override
        public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
            super.doUpdateVisitedHistory(webView, url, isReload);
            if (historyClearPending) {
                historyClearPending = false;
                view.getWebView().clearHistory();
            }
        }

        /**
         * Only main-frame HTTP errors are reported, with the request URL and status code;
         * subresource failures are ignored.
         */
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            if (request.isForMainFrame()) {
                StatReporter.reportWebviewError(request.getUrl().toString(), String.valueOf(errorResponse.getStatusCode()),"HttpError");
            }
        }

        /**
         * The super call decides how the SSL error is handled; this override only adds a report
         * with the primary error code.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            StatReporter.reportWebviewError(view.getOriginalUrl(), String.valueOf(error.getPrimaryError()),"SslError");
        }
    }
}
