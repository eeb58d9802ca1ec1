/*
 * Detects a MIUI notch from the ro.miui.notch system property. It sizes the notch from the
 * notch_width and notch_height dimen resources and centers it with buildRect.
 */
package app.notch.impl;

import android.content.Context;
import android.graphics.Rect;

import java.lang.reflect.Method;

import lombok.SneakyThrows;

public class MiuiNotch extends AbstractNotch {

    private int getNotchWidth( Context context) {
        int result = 0;

            // A missing resource gives id 0 and leaves the width at 0 px; getNotchHeight works the
            // same way.
            int resourceId = context.getResources().getIdentifier("notch_width", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }


        return result;
    }

    private int getNotchHeight(Context context) {
        int result = 0;


            int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }

        return result;
    }


    @SneakyThrows
    @Override
    protected boolean isSupported(Context context) {

        ClassLoader cl = context.getClassLoader();
        Class SystemProperties = cl.loadClass("android.os.SystemProperties");
        //参数类型
        Class[] typeArgs = new Class[2];
        typeArgs[0] = String.class;
        typeArgs[1] = int.class;
        // Calls the static SystemProperties.getInt(String, int) by reflection. The Class object
        // passed as receiver is ignored because the method is static.
        Method get = SystemProperties.getMethod("getInt", typeArgs);
        //参数
        Object[] valueArgs = new Object[2];
        valueArgs[0] = "ro.miui.notch";
        valueArgs[1] = 0;
        // The default of 0 applies when the property is unset, so only an explicit value of 1
        // counts as supported.
        return ((int)get.invoke(SystemProperties, valueArgs) == 1);
    }

    @Override
    protected Rect computeCutoutRect(Context context) {

        // notch dimensions in px
        int notchWidth = getNotchWidth(context);
        int notchHeight = getNotchHeight(context);

        Rect ret = buildRect(context, notchWidth,notchHeight);

        return ret;
    }
}
