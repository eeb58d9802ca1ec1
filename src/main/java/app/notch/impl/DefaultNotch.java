/*
 * Provider for devices without a recognized notch API: it always reports no notch, creating that
 * NotchInfo once and reusing it.
 */
package app.notch.impl;

import android.content.Context;

import app.notch.NotchInfo;
import app.notch.NotchProvider;

public class DefaultNotch implements NotchProvider {

    private NotchInfo notchInfo;

    @Override
    public NotchInfo getNotchInfo(Context context) {

        if (notchInfo != null) {
            return notchInfo;
        }

        notchInfo = new NotchInfo();

        return notchInfo;
    }

}
