package app.display;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DisplayUtilsTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void dpRoundsHalfUpAndScreenSizeIsInPixels() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(88, DisplayUtils.dp2px(context, 44f));
        assertEquals(3, DisplayUtils.dp2px(context, 1.25f));
        assertEquals(720, DisplayUtils.getScreenWidth(context));
        assertEquals(1280, DisplayUtils.getScreenHeight(context));
        assertEquals(0, DisplayUtils.getViewWidth(null));
    }
}
