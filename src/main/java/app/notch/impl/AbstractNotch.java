/*
 * Base for vendor notch providers. getNotchInfo asks the subclass's isSupported, then
 * computeCutoutRect, and wraps the rect in a NotchInfo that it caches in notchInfo. The first
 * result is kept for the life of the provider, so later calls ignore the passed Context and any
 * orientation change. buildRect lets subclasses turn a width and height into a rect placed
 * centrally against the screen edge.
 */
package app.notch.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;

import app.device.info.DeviceInfo;
import app.notch.NotchInfo;
import app.notch.NotchProvider;
import app.display.DisplayUtils;
import app.log.Logger2;

public abstract class  AbstractNotch implements NotchProvider {

    protected NotchInfo notchInfo;

    @Override
    public NotchInfo getNotchInfo(Context context) {

        if(notchInfo != null){
            return  notchInfo;
        }

        // Any exception from either hook, including reflection failures, is logged and yields a
        // no-notch NotchInfo, which is also cached.
        try{

            if(isSupported(context)){
                Rect rect = computeCutoutRect(context);
                notchInfo = new NotchInfo(rect);
            }else{
                notchInfo = new NotchInfo();
            }

        }catch ( Exception e){
            Logger2.logError("AbstractCommonNotch",  e);
            notchInfo = new NotchInfo();
        }

        return notchInfo;
    }

    protected abstract boolean isSupported(Context  context) throws ClassNotFoundException,IllegalAccessException, NoSuchFieldException;

    protected abstract Rect computeCutoutRect(Context context);

    /**
     * Builds a notch rect centered on the top edge (portrait) or the left edge (landscape).
     *
     * @param notchWidth notchWidth unit px
     * @param notchHeight notchHeight unit px
     */
    protected Rect buildRect(Context context,int notchWidth,int notchHeight){

        int orientation = DeviceInfo.getOrientation(context);
        int pageWidth = DisplayUtils.getScreenWidth(context);
        int pageHeight = DisplayUtils.getScreenHeight(context);

        Rect rect = new Rect();

        //竖屏
        if( orientation == Configuration.ORIENTATION_PORTRAIT) {

            //inset 左右各一半
            int inset = (pageWidth - notchWidth) / 2;

            // Example: a screen width of 1080 and a 300 by 81 notch give inset 390 and rect (390,
            // 0, 690, 81).
            rect.left = inset;
            rect.top = 0;
            rect.right = rect.left + notchWidth;
            rect.bottom = notchHeight;
        }
        //横屏
        else  if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

            int inset = (pageHeight - notchHeight) / 2;

            rect.left = 0;
            rect.top = inset;
            rect.right = notchWidth;
            rect.bottom = rect.top + notchHeight ;
        }

        // Orientations other than portrait or landscape leave the rect at all zeros.
        return rect;
    }
}
