/*
 * Converts dp values to pixels, reads screen, window and navigation-bar sizes for an Android
 * activity, and downloads images from URLs. The size helpers read DisplayMetrics from the default
 * display or from the laid-out decor view. The navigation-bar height is taken only when
 * hasNavigationBar finds both a bar background view and a width gap between the real and usable
 * display. loadImageAsync hands the download to the ThreadManager pool and posts the bitmap back
 * through the ImageView, while downloadBitmap blocks the calling thread and reports to an
 * ImageLoadCallback.
 */
package app.display;

import app.common.IoUtils;
import app.stat.EventReport;
import app.thread.ThreadManager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class DisplayUtils {
    /**
     * dip转pix
     * @param context
     * @param dpValue
     * @return
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel; with
        // density 2.75, 10dp gives 27.5 + 0.5 = 28.0, so 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // getMetrics reports the size usable by the app, which can leave out system decorations,
        // unlike the getRealMetrics call in hasNavigationBar.
        display.getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static int getViewWidth(Activity activity) {
        if (activity != null) {
            // The decor view reports 0 until it has been laid out, so a call made before the first
            // layout pass returns 0, the same as for a null activity.
            return activity.getWindow().getDecorView().getWidth();
        }
        return 0;
    }

    public static int getViewHeight(Activity activity) {
        if (activity != null) {
            return activity.getWindow().getDecorView().getHeight();
        }
        return 0;
    }

    //获取屏幕高
    public static int getScreenHeight(Context context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * 获取虚拟按键高度
     *
     * @param act ：Activity
     * @return int
     */
    public static int getNavigationBarHeight(Activity act) {
        int navigationBarHeight = 0;
        try {
            if (hasNavigationBar(act)) {
                navigationBarHeight =  getNavigationBarHeightRes(act);
            }
        } catch (Exception e) {
            // Failures, including resource-name lookups inside hasNavigationBar, are reported and
            // the method falls back to 0.
            EventReport.reportError(null, e);
        }
        return navigationBarHeight;
    }

    /**
     * 根据resId获取虚拟按键高度
     *
     * @param act ：Activity
     * @return int
     */
    private static int getNavigationBarHeightRes(Activity act) {
        int ret = 0;
        // getIdentifier returns 0 when the platform has no such dimension, so the resId > 0 check
        // skips the size lookup and leaves the result at 0.
        int resId = act.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resId > 0) {
            ret = act.getResources().getDimensionPixelSize(resId);
        }
        return ret;
    }

    /**
     * 判断是否存在虚拟按键
     * @param act ：Activity
     * @return boolean:true 存在 false 不存在
     */
    private static boolean hasNavigationBar(Activity act) {
        //手机Android版本小于Android4.2的时候
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // getRealMetrics needs API 17, so older devices are always treated as having no
            // navigation bar.
            return false;
        }
        boolean flag = false;
        WindowManager windowManager = act
                .getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display d = windowManager.getDefaultDisplay();
        d.getRealMetrics(displayMetrics);
        int realWith = displayMetrics.widthPixels;
        d.getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        // Positive only when the bar takes width from the usable area; for example, a real width
        // of 2340 and a usable width of 2210 give 130, while a bar that only shortens the height
        // leaves 0.
        int widthDifference = realWith - width;
        ViewGroup decorView = (ViewGroup) act.getWindow().getDecorView();
        int childCount = decorView.getChildCount();
        boolean hasNavigationBar = false;
        for (int i = 0; i < childCount; i++) {
            if (decorView.getChildAt(i) != null) {
                View child = decorView.getChildAt(i);
                // Children without an id are skipped because getResourceEntryName needs a real
                // resource id.
                if (child.getId() != View.NO_ID) {
                    String resourceEntryName = act.getResources().getResourceEntryName(child.getId());
                    //虚拟按键的背景布局
                    if (("navigationBarBackground").equals(resourceEntryName)) {
                        hasNavigationBar = true;
                        break;
                    }
                }
            }
        }
        // 系统显示宽度与实际宽度有差值,并且有虚拟按键
        if (hasNavigationBar && widthDifference > 0) {
            flag = true;
        }
        return flag;
    }


    public static void loadImageAsync(final ImageView imageView, final String url) {
        // Null or empty URLs are dropped without starting a task.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The network read and the decoding run on a pool thread, not on the caller's thread.
        ThreadManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                downloadAndSetImage(imageView, url);
            }

        });

    }

    private static void downloadAndSetImage(final ImageView imageView, String url) {
        InputStream inputStream = null;
        try {
            inputStream = new URL(url).openStream();
            final Bitmap bmp = BitmapFactory.decodeStream(inputStream);

            if (bmp == null) {
                return;
            }
            if (bmp.isRecycled()) {
                return;
            }

            // post queues the setter on the view's UI thread, because the bitmap was produced off
            // it.
            imageView.post(new Runnable() {

                @Override
                public void run() {
                    imageView.setImageBitmap(bmp);
                }
            });

        } catch (Exception e) {
            // Any failure only prints the stack trace and leaves the ImageView unchanged.
            e.printStackTrace();
        } finally {
            // The stream is closed on every path, including the two early returns.
            IoUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Runs synchronously, so the callback fires on the caller's thread; a null callback is allowed
     * and simply receives nothing.
     */
    public static void downloadBitmap(String url, final ImageLoadCallback imageLoadCallback) {
        InputStream inputStream = null;
        try {
            inputStream = new URL(url).openStream();
            final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

            // A null bitmap means the stream could not be decoded as an image.
            if (bitmap == null || bitmap.isRecycled()) {
                if (imageLoadCallback != null) {
                    imageLoadCallback.onFailure();
                }
            } else {
                if (imageLoadCallback != null) {
                    imageLoadCallback.onSuccess(bitmap);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (imageLoadCallback != null) {
                imageLoadCallback.onFailure();
            }
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Receives the result of downloadBitmap: onSuccess with a decoded bitmap, or onFailure when
     * the URL cannot be read or decoded.
     */
    public interface ImageLoadCallback {
        void onSuccess(Bitmap bitmap);

        void onFailure();
    }

}
