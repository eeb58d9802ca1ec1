/*
 * Decides support by calling an isFeatureSupport method through reflection. It sizes the notch as
 * fixed dp values scaled by screen density and centers it with buildRect.
 */
package app.notch.impl;

import android.content.Context;
import android.graphics.Rect;

import java.lang.reflect.Method;

import lombok.SneakyThrows;

public class VivoNotch extends AbstractNotch {

    private int getNotchHeight(Context context) {

        //写死的，基于密度
        return (int) (27 * context.getResources().getDisplayMetrics().density);

    }

    /**
     * Example: a density of 3.0 gives a 300 px wide notch, and getNotchHeight gives 81 px. The int
     * cast drops any fraction.
     */
    private int getNotchWidth(Context context) {

        //写死的，基于密度
        return (int) (100 * (getDensity(context)));
    }

    private float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    @SneakyThrows
    @Override
    protected boolean isSupported(Context context) {
        ClassLoader cl = context.getClassLoader();
        Class HwNotchSizeUtil = cl.loadClass("VIVO_NOTCH");
        Method get = HwNotchSizeUtil.getMethod("isFeatureSupport", int.class);
        // If the class or method cannot be found, the exception is thrown unchecked and
        // AbstractNotch reports no notch.
        return (boolean) get.invoke(HwNotchSizeUtil, 0x00000020);//status: 32
    }

    @Override
    protected Rect computeCutoutRect(Context context) {

        // notch dimensions in px
        int notchWidth = getNotchWidth(context);
        int notchHeight = getNotchHeight(context);

        return buildRect(context, notchWidth, notchHeight);
    }


}
