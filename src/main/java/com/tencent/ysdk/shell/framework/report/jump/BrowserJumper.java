/*
 * Opens URLs either through the Android system or in an in-app WebBrowser. launchUri fires a VIEW
 * intent; if starting it fails, it shows a toast and opens an app store detail page instead. The
 * openUrl overloads fill the missing extras, options and callback with null and end in the
 * six-argument version. That version sizes the browser from the URL's query parameters for the
 * current orientation and falls back to size values in options. It then creates the browser
 * through WebBrowserFactory, opens the URL and attaches the callback.
 */
package com.tencent.ysdk.shell.framework.report.jump;

import app.device.info.DeviceInfo;
import app.display.DisplayUtils;
import app.log.Logger2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.ysdk.shell.framework.YsdkFramework;
import com.tencent.ysdk.shell.framework.config.SwitchConfig;
import com.tencent.ysdk.shell.framework.web.browser.WebBrowser;
import com.tencent.ysdk.shell.framework.web.browser.WebBrowserFactory;

import java.util.HashMap;

public class BrowserJumper {

    public static void launchUri(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        // NEW_TASK lets the intent start from a non-activity context such as the application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // Any start failure, such as no activity handling the scheme, leads to the download
            // prompt.
            showInstallYybToast(context);
        }

    }

    private static void showInstallYybToast(Context context) {
        try {
            Toast.makeText(context, "请下载应用宝后重试", Toast.LENGTH_LONG).show();
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The app id comes from the YSDK_STORE_APP_ID switch, with "YOUR_APP_ID" as the
            // default value.
            intent.setData(Uri.parse("http://app.qq.com/#id=detail&appid=" + SwitchConfig.getString("YSDK_STORE_APP_ID", "YOUR_APP_ID")));
            context.startActivity(intent);
        } catch (Exception e) {
            Logger2.error("YSDK", "showInstallYybToast exception= " + e.getMessage());
        }

    }

    public static void openUrl(Context context, String url, int browserType) {
        openUrl(context, url, (HashMap)null, browserType);
    }

    public static void openUrl(Context context, String url, HashMap extras, int browserType) {
        openUrl(context, url, extras, browserType, (HashMap)null);
    }

    public static void openUrl(Context context, String url, HashMap extras, int browserType, HashMap options) {
        openUrl(context, url, extras, browserType, options, (WebBrowser.PageEventListener)null);
    }

    /**
     * "tmast" URLs go to the system via launchUri. Schemes containing "http" open in a WebBrowser,
     * and any other scheme does nothing. Any exception, including one from a URL without a scheme,
     * is printed and nothing opens. Returns the opened WebBrowser, or null.
     */
    public static WebBrowser openUrl(Context context, String url, HashMap extras, int browserType, HashMap options, WebBrowser.PageEventListener callback) {
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (scheme.equals("tmast")) {
                launchUri(context, url);
            } else if (scheme.contains("http")) {
                Context appContext = YsdkFramework.getInstance().getContext();
                // Takes the browser size from integer query values. If either value is 0, both are
                // replaced by the options values, so portrait_width=300 without portrait_height
                // falls back completely.
                int[] size = parseRawSize(appContext, uri);
                if (size[0] == 0 || size[1] == 0) {
                    size = getWebViewSize(appContext, options);
                }

                Logger2.debug("YSDK", "commonJump");
                // The browser is created with the plugin context, while the sizes are read against
                // the application context. The size may still be 0 by 0 when neither source
                // supplies values.
                WebBrowser browser = WebBrowserFactory.create(browserType, YsdkFramework.getInstance().getPluginContext(), size[0], size[1]);
                int[] pixelSize = parsePixelSize(appContext, uri);
                // The pixel size is applied only when both dimensions are positive, on top of the
                // size given to the factory.
                if (pixelSize[0] > 0 && pixelSize[1] > 0) {
                    browser.setPixelSize(pixelSize[0], pixelSize[1]);
                }

                browser.open(url, extras, options);
                if (callback != null) {
                    browser.setCallback(callback);
                }
                return browser;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static int[] parsePixelSize(Context context, Uri uri) {
        int width = 0;
        int height = 0;

        try {
            String widthParam;
            String heightParam;
            // Orientation 1 is Configuration.ORIENTATION_PORTRAIT; every other value, undefined
            // included, reads the landscape keys.
            if (context.getResources().getConfiguration().orientation == 1) {
                widthParam = uri.getQueryParameter("portrait_width_pixel");
                heightParam = uri.getQueryParameter("portrait_height_pixel");
            } else {
                widthParam = uri.getQueryParameter("landscape_width_pixel");
                heightParam = uri.getQueryParameter("landscape_height_pixel");
            }

            if (!TextUtils.isEmpty(widthParam)) {
                // Values are parsed as floats and converted with DisplayUtils.dp2px. A non-numeric
                // value is caught and leaves that dimension and any later one at 0.
                width = DisplayUtils.dp2px(context, Float.parseFloat(widthParam));
            }

            if (!TextUtils.isEmpty(heightParam)) {
                height = DisplayUtils.dp2px(context, Float.parseFloat(heightParam));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new int[]{width, height};
    }

    private static int[] parseRawSize(Context context, Uri uri) {
        int width = 0;
        int height = 0;

        try {
            String widthParam;
            String heightParam;
            if (context.getResources().getConfiguration().orientation == 1) {
                widthParam = uri.getQueryParameter("portrait_width");
                heightParam = uri.getQueryParameter("portrait_height");
            } else {
                widthParam = uri.getQueryParameter("landscape_width");
                heightParam = uri.getQueryParameter("landscape_height");
            }

            if (!TextUtils.isEmpty(widthParam)) {
                // Values are parsed as integers, so "300.5" throws. The exception is printed and
                // the dimensions parsed so far are kept, and a resulting 0 triggers the options
                // fallback in openUrl.
                width = Integer.parseInt(widthParam);
            }

            if (!TextUtils.isEmpty(heightParam)) {
                height = Integer.parseInt(heightParam);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new int[]{width, height};
    }

    private static int[] getWebViewSize(Context context, HashMap options) {
        int width = 0;
        int height = 0;
        String widthValue = "";
        String heightValue = "";
        if (options != null) {
            if (DeviceInfo.getOrientation(context) == 1) {
                // A size is read only when both keys for the orientation are present; a width key
                // on its own is ignored.
                if (options.containsKey("webview_portrait_width") && options.containsKey("webview_portrait_height")) {
                    widthValue = (String)options.get("webview_portrait_width");
                    heightValue = (String)options.get("webview_portrait_height");
                }
            } else if (options.containsKey("webview_landscape_width") && options.containsKey("webview_landscape_height")) {
                widthValue = (String)options.get("webview_landscape_width");
                heightValue = (String)options.get("webview_landscape_height");
            }

            if (!TextUtils.isEmpty(widthValue)) {
                // Unlike the URL parsers, this has no catch. A non-integer or non-String option
                // value propagates to openUrl, which prints it and returns null without opening
                // anything.
                width = Integer.parseInt(widthValue);
            }

            if (!TextUtils.isEmpty(heightValue)) {
                height = Integer.parseInt(heightValue);
            }
        }

        return new int[]{width, height};
    }
}
