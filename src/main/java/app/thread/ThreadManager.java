/*
 * Holds the process-wide background machinery. It offers lazily started HandlerThread loopers
 * chosen by number, a lazily built pool of low-priority worker threads for one-off tasks, and
 * Handlers for delayed work on the temporary thread or the main thread. All of this state lives in
 * the singleton from getInstance and is created on first use.
 */
package app.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程管理类
 */

public class ThreadManager {

    // 不同线程的Looper
    private HandlerThread bgThread = null;
    private HandlerThread requestThread = null;
    private HandlerThread tempThread = null;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ThreadManager instance;

    //获取单例
    public static ThreadManager getInstance() {
        if (instance == null) {
            synchronized (ThreadManager.class) {
                if (instance == null) {
                    instance = new ThreadManager();
                }
            }
        }
        return instance;
    }

    // 获取不同线程的Looper：0 主线程，1 后台线程，2 请求线程，其他为临时线程
    public Looper getLooper(int type) {
        if (type == 0) {
            return Looper.getMainLooper();
        }
        if (type == 1) {
            if (bgThread == null) {
                bgThread = new HandlerThread("YSDK_BG");
                bgThread.start();
            }
            return bgThread.getLooper();
        }
        if (type == 2) {
            if (requestThread == null) {
                requestThread = new HandlerThread("YSDK_REQUEST");
                requestThread.start();
            }
            return requestThread.getLooper();
        }

        if (tempThread == null) {
            tempThread = new HandlerThread("YSDK_TEMP");
            tempThread.start();
        }
        return tempThread.getLooper();
    }

    private ExecutorService executor;

    /**
     * synchronized so that concurrent first calls build only one executor.
     */
    public synchronized void execute(Runnable task){
        if (executor == null) {
            try {
                // Three threads means at most three tasks run at once; further tasks wait in the
                // pool's queue.
                executor = Executors.newFixedThreadPool(3, new NamedThreadFactory());
            } catch (Throwable t) {
                // If the fixed pool cannot be built, an unbounded cached pool with the same thread
                // factory takes its place.
                executor = Executors.newCachedThreadPool(new NamedThreadFactory());
            }
        }
        try {
            executor.submit(task);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private ThreadManager() {}

    // 延时任务
    private Handler delayHandler;

    public void postDelayedSeconds(Runnable runnable, int seconds) {
        if (delayHandler == null) {
            // getLooper(3) falls to the temporary-thread branch, so delayed tasks run on
            // YSDK_TEMP, not on the main thread.
            delayHandler = new Handler(getLooper(3));
        }
        // Seconds become milliseconds, e.g. 5 gives 5000.
        delayHandler.postDelayed(runnable, seconds * 1000);
    }

    // 主线程handler
    private Handler mainHandler;

    public void postToMainDelayed(java.lang.Runnable runnable, int delayMillis)
    {
        if (mainHandler == null)
            mainHandler = new Handler(getLooper(0));
        mainHandler.postDelayed(runnable,delayMillis);
    }

    // 线程工厂
    private static class NamedThreadFactory implements ThreadFactory {
        /**
         * poolId starts at 1 in every factory and is incremented once in the constructor, so each
         * prefix ends in "pool-1" and the first thread is named "YSDK_TEMP_THREADS- pool-11".
         */
        private final AtomicInteger poolId = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        public NamedThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            /** 线程名称在这里修改 */
            namePrefix = "YSDK_TEMP_THREADS- pool-" + poolId.getAndIncrement();
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 leaves the size to the VM; threads are forced to non-daemon and to
            // minimum priority.
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.MIN_PRIORITY) {
                t.setPriority(Thread.MIN_PRIORITY);
            }
            return t;
        }
    }

    /**
     * 将runnable调度到主线程中
     * @param r 待执行的runnable
     */
    public void postToMain(Runnable r) {
        try {
            // A new main-looper Handler is created on each call; mainHandler is not reused here.
            new Handler(Looper.getMainLooper()).post(r);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
