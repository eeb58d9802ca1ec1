package app.notch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Looper;

import app.notch.impl.DefaultNotch;
import app.notch.impl.OppoNotch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class NotchFactoryTest {

    @Test
    public void plainDeviceGetsTheNoNotchProvider() {
        NotchProvider provider = NotchFactory.getNotch();
        assertTrue(provider instanceof DefaultNotch);
        assertSame(provider, NotchFactory.getNotch());
        NotchInfo info = provider.getNotchInfo(RuntimeEnvironment.getApplication());
        assertFalse(info.isNotch());
        assertTrue(info.getRect().isEmpty());

        // API 28+: a laid-out window without a cutout is no notch either.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getWindow().getDecorView().getWidth() > 0);
        assertFalse(NotchFactory.getAndroidPNotch().getNotchInfo(activity).isNotch());
    }

    /** The ROM gives the notch's corners in portrait coordinates: held in portrait, they are the rect. */
    @Test
    @Config(qualifiers = "port")
    public void oppoNotchCornersAreTakenAsGivenInPortrait() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        ShadowSystemProperties.override("ro.oppo.screen.heteromorphism", "378,0:702,80");
        assertEquals(new Rect(378, 0, 702, 80), new OppoNotch().getNotchInfo(app).getRect());
    }
}
