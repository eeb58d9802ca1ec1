/*
 * Reduces an activity's declared screen orientation to three cases, each with a numeric code:
 * landscape, portrait, or sensor for everything else.
 */
package com.tencent.ysdk.shell.framework.screen;

import android.content.pm.ActivityInfo;

public enum ScreenOrientation
{
    SENSOR(0), PORTRAIT(1), LANDSCAPE(2);
    
    int code = 0;
    
    ScreenOrientation(int code) 
    {
        this.code = code;
    }
    
    /**
     * Landscape variants are tested first, then portrait; a null ActivityInfo or any other value,
     * such as unspecified or sensor, maps to SENSOR.
     */
    public static ScreenOrientation fromActivityInfo(ActivityInfo activityInfo)
    {
        if(isLandscape(activityInfo)) 
        {
            return LANDSCAPE;
        }
        else if(isPortrait(activityInfo)) 
        {
            return PORTRAIT;
        }
        else 
        {
            return SENSOR;
        }
    }
    
    private static boolean isLandscape(ActivityInfo activityInfo)
    {
        // Covers fixed, user, sensor and reverse landscape; the portrait check below covers the
        // same four portrait variants.
        return null != activityInfo && (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE == activityInfo.screenOrientation || ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE == activityInfo.screenOrientation || ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE == activityInfo.screenOrientation || ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE == activityInfo.screenOrientation);
    }
    
    private static boolean isPortrait(ActivityInfo activityInfo) 
    {
        return null != activityInfo && (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == activityInfo.screenOrientation || ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT == activityInfo.screenOrientation || ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT == activityInfo.screenOrientation || ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT == activityInfo.screenOrientation);
    }
    
    /**
     * Returns the code set in the constructor, which is 0, 1 or 2.
     */
    public int getCode() 
    {
        return code;
    }
}
