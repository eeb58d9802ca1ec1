package app.notch;

import android.content.Context;

/**
 * Notch (display cutout) of the device.
 */
public interface NotchProvider {

    NotchInfo getNotchInfo(Context context);
}
