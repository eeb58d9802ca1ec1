/*
 * Uses Huawei's HwNotchSizeUtil, loaded by reflection through the context's class loader, to check
 * for a notch and fetch its size.
 */
package app.notch.impl;

import android.content.Context;
import android.graphics.Rect;

import java.lang.reflect.Method;

import lombok.SneakyThrows;

public class HuaweiNotch extends AbstractNotch {

    /**
     * SneakyThrows rethrows the checked reflection exceptions unchecked. AbstractNotch catches
     * them and reports no notch.
     */
    @SneakyThrows
    private int[] getNotchSize(Context context) {

        ClassLoader cl = context.getClassLoader();
        Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
        Method get = HwNotchSizeUtil.getMethod("getNotchSize");
        return (int[]) get.invoke(HwNotchSizeUtil);
    }

    @SneakyThrows
    @Override
    protected boolean isSupported(Context context) {

        ClassLoader cl =  context.getClassLoader();
        Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
        Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
        return (boolean) get.invoke(HwNotchSizeUtil);
    }


    @Override
    protected Rect computeCutoutRect(Context context) {

        // default notch dimensions
        int notchWidth = 0;
        int notchHeight = 0;

        int[] size = getNotchSize(context);

        // A null size falls back to a 0 by 0 rect, which NotchInfo still marks as a notch.
        if(size == null){
            return buildRect(context, notchWidth, notchHeight);
        }

        // Index 0 is read as the width and index 1 as the height, and buildRect then centers the
        // notch.
        notchWidth = size[0];
        notchHeight = size[1];

        return buildRect(context, notchWidth, notchHeight);
    }

}
