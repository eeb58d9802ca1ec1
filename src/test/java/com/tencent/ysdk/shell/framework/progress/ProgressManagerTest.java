package com.tencent.ysdk.shell.framework.progress;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.shell.framework.YsdkFramework;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ProgressManagerTest {

    static class Counter extends ProgressTracker {
        final int total;
        int completions;

        Counter(String name, int total) {
            super(name);
            this.total = total;
        }

        @Override
        public int getTotal() {
            return total;
        }

        @Override
        public void onComplete() {
            completions++;
        }

        @Override
        protected int getOffset() {
            return 1;
        }
    }

    private static void minutes(int n) {
        Looper bg = YsdkFramework.getInstance().getLooper(1);
        for (int i = 0; i < n; i++) {
            shadowOf(bg).idleFor(Duration.ofMinutes(1));
        }
    }

    @Test
    public void trackersTickOncePerMinuteUntilStopped() {
        YSDKApi.init(RuntimeEnvironment.getApplication(), null);
        ProgressManager manager = ProgressManager.getInstance();

        Counter first = new Counter("duration", 3);
        manager.submit(first);
        minutes(2);
        assertEquals(0, first.completions);
        minutes(1);
        assertEquals(1, first.completions);
        assertEquals(0, first.getCount());
        minutes(3);
        assertEquals(2, first.completions);

        // syncCount: the next completion comes after getOffset() ticks
        first.syncCount();
        minutes(1);
        assertEquals(3, first.completions);

        // a tracker of the same name replaces the running one
        Counter second = new Counter("duration", 2);
        manager.submit(second);
        minutes(2);
        assertEquals(3, first.completions);
        assertEquals(1, second.completions);

        manager.stop("duration");
        minutes(4);
        assertEquals(1, second.completions);
    }
}
