/*
 * Treats a device as notched when the package manager lists the Oppo heteromorphism feature. It
 * then reads the notch corners from the ro.oppo.screen.heteromorphism system property.
 * computeCutoutRect parses that property into a Rect, swapping the axes in landscape.
 */
package app.notch.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.text.TextUtils;

import java.lang.reflect.Method;

import app.device.info.DeviceInfo;
import app.util.CommonUtils;
import lombok.SneakyThrows;

public class OppoNotch extends AbstractNotch {

    @SneakyThrows
    private static String getHeteromorphismProp() {

        Class<?> c = Class.forName("android.os.SystemProperties");
        Method m = c.getMethod("get", String.class);
        Object get = null;
        // SystemProperties.get is static, so reflection accepts the null receiver.
        return (String) m.invoke(get, "ro.oppo.screen.heteromorphism");
    }

    @Override
    protected boolean isSupported(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }



    @Override
    protected Rect computeCutoutRect(Context context) {

            Rect rect;
            String oppoIsBangs = getHeteromorphismProp();

            if (TextUtils.isEmpty(oppoIsBangs)) {
                // The null rect reaches the NotchInfo constructor in AbstractNotch and becomes a
                // no-notch result.
                return null;
            }

            // the property holds two corner points as "x,y:x,y"
            String[] str = oppoIsBangs.split(":");
            // A value without ':' or ',' causes an index out of bounds here. AbstractNotch catches
            // it and reports no notch.
            String[] pointOne = str[0].split(",");
            String[] pointTwo = str[1].split(",");

            rect = new Rect();

            // Orientation is read at compute time, but AbstractNotch caches the result, so the
            // rect matches whichever orientation the first call saw.
            int orientation = DeviceInfo.getOrientation(context);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // The points are portrait coordinates: portrait takes them as given. Unparsable
                // parts become the 0 fallback.
                rect.left = CommonUtils.parseIntOr(pointOne[0], 0);
                rect.top = CommonUtils.parseIntOr(pointOne[1], 0);
                rect.right = CommonUtils.parseIntOr(pointTwo[0], 0);
                rect.bottom = CommonUtils.parseIntOr(pointTwo[1], 0);
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Landscape swaps x and y. For example, "10,20:30,40" gives rect (20, 10, 40, 30).
                rect.left = CommonUtils.parseIntOr(pointOne[1], 0);
                rect.top = CommonUtils.parseIntOr(pointOne[0], 0);
                rect.right = CommonUtils.parseIntOr(pointTwo[1], 0);
                rect.bottom = CommonUtils.parseIntOr(pointTwo[0], 0);
            }
            // Orientations other than portrait or landscape return an all-zero rect.
            return rect;
    }
}
