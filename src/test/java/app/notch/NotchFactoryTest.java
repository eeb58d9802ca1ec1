package app.notch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.notch.impl.DefaultNotch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
