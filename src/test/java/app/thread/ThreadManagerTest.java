package app.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ThreadManagerTest {

    @Test
    public void loopersPoolAndMainThread() throws Exception {
        ThreadManager threads = ThreadManager.getInstance();
        assertSame(Looper.getMainLooper(), threads.getLooper(0));
        assertEquals("YSDK_BG", threads.getLooper(1).getThread().getName());
        assertEquals("YSDK_REQUEST", threads.getLooper(2).getThread().getName());
        assertEquals("YSDK_TEMP", threads.getLooper(5).getThread().getName());
        assertSame(threads.getLooper(1), threads.getLooper(1));
        assertNotSame(threads.getLooper(1), threads.getLooper(2));

        AtomicReference<Thread> ran = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        threads.execute(() -> {
            ran.set(Thread.currentThread());
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(ran.get().getName().startsWith("YSDK_TEMP_THREADS"));
        assertEquals(Thread.MIN_PRIORITY, ran.get().getPriority());

        AtomicReference<Thread> onMain = new AtomicReference<>();
        threads.postToMain(() -> onMain.set(Thread.currentThread()));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), onMain.get());
    }
}
