/*
 * Reads Flyme's fringe flag by reflection to decide support. It sizes the notch from the
 * fringe_height and fringe_width dimen resources in the android package.
 */
package app.notch.impl;

import android.content.Context;
import android.graphics.Rect;

import java.lang.reflect.Field;

/**
 * Notch for Flyme devices, sized from the system's fringe dimensions.
 */
public class FringeNotch extends AbstractNotch {

   private int getFringeHeight( Context context) {

       int result = 0;

           // getIdentifier returns 0 when the resource is absent, so the size stays at 0 px.
           int resourceId  = context.getResources().getIdentifier("fringe_height", "dimen", "android");
           if (resourceId > 0) {
               result = context.getResources().getDimensionPixelSize(resourceId);
           }

       return result;
   }

   private int getFringeWidth( Context context) {
       int result = 0;


           int resourceId  = context.getResources().getIdentifier("fringe_width", "dimen", "android");
           if (resourceId > 0) {
               result = context.getResources().getDimensionPixelSize(resourceId);
           }

       return result;
   }

   @Override
   protected boolean isSupported(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {

       // A missing class or field throws here, and AbstractNotch turns that into a no-notch
       // result. The field is static, so get takes a null receiver.
       Class<?> clazz = Class.forName("flyme.config.FlymeFeature");
       Field field = clazz.getDeclaredField("IS_FRINGE_DEVICE");
       return  (boolean) field.get(null);
   }

    @Override
    protected Rect computeCutoutRect(Context context) {

       int notchWidth = getFringeHeight(context);
       int notchHeight = getFringeWidth(context);
            return buildRect(context, notchWidth, notchHeight);
    }
}
