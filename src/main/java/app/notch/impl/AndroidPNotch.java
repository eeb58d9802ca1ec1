/*
 * Reads the notch from the platform DisplayCutout API on Android P and later. getNotchInfo guards
 * the SDK level. getCutoutRect then walks from the Activity window to the decor view, its root
 * insets and the cutout, and wraps the first bounding rect in a NotchInfo.
 */
package app.notch.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import androidx.annotation.RequiresApi;

import java.util.List;

import app.notch.NotchInfo;
import app.notch.NotchProvider;
import app.log.Logger2;

public class AndroidPNotch implements NotchProvider {

    private NotchInfo notchInfo;

    @RequiresApi(api = Build.VERSION_CODES.P)
    private NotchInfo getCutoutRect(Context context) {

        //必须使用Activity
        if (!(context instanceof Activity)) {
            // Non-Activity contexts have no window to query. Returning null here makes
            // getNotchInfo return a fresh no-notch result.
            return null;
        }

        Window window = ((Activity)context).getWindow();
        View decorview = window.getDecorView();

        if (decorview.getWidth() == 0) {
            // decor view has not been laid out yet
            return null;
        }

        WindowInsets windowInsets = decorview.getRootWindowInsets();
        if (windowInsets == null) {
            return new NotchInfo();
        }

        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        if (displayCutout == null) {
            return new NotchInfo();
        }

        List<Rect> rects = displayCutout.getBoundingRects();

        if (rects.isEmpty()) {
            return new NotchInfo();
        }

        // Only the first bounding rect is kept, so a device with several cutouts reports just one.
        return new NotchInfo(rects.get(0));
    }

    @Override
    public NotchInfo getNotchInfo(Context context) {

        if(notchInfo!= null){
            return notchInfo;
        }

        // Below API 28 the answer is cached as no notch. From API 28 on, results are returned
        // without being stored in notchInfo, so each call queries the decor view again and a call
        // made after layout can succeed.
        if(Build.VERSION.SDK_INT < 28){
            notchInfo = new NotchInfo();
            return notchInfo;
        }

        //calculate notch info
        try {
            NotchInfo info = getCutoutRect(context);

            if(info == null){
                return  new NotchInfo();
            }

            if (info.isNotch()) {
                return info;
            }

            return info;

        } catch (Exception e) {
            Logger2.logError("AndroidPNotch",  e);
            return new NotchInfo();
        }
    }
}
