/*
 * Keeps one lazily created, shared scheduled executor for widget work. getInstance builds the
 * single wrapper on first use under a lock. The private constructor creates a five-thread
 * ScheduledThreadPoolExecutor with numbered thread names. Callers schedule tasks on the executor
 * returned by getScheduledThreadPool.
 */
package weather.forecast.widget.weatherandclock.common;

import android.support.annotation.NonNull;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class WidgetScheduledThreadPool {

    private static WidgetScheduledThreadPool OUR_INSTANCE;

    private ScheduledExecutorService scheduledThreadPool = null;

    private static final Object LOCK = new Object();

    public static WidgetScheduledThreadPool getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from creating two pools.
        if (OUR_INSTANCE == null) {
            synchronized (LOCK) {
                if (OUR_INSTANCE == null) {
                    OUR_INSTANCE = new WidgetScheduledThreadPool();
                }
            }
        }
        return OUR_INSTANCE;
    }

    private WidgetScheduledThreadPool() {
        if (scheduledThreadPool == null) {
            // Five core threads; a ScheduledThreadPoolExecutor keeps that fixed size and queues
            // further tasks.
            scheduledThreadPool = new ScheduledThreadPoolExecutor(5, new ThreadFactory() {
                private final AtomicInteger threadNumber = new AtomicInteger(0);

                @Override
                public Thread newThread(@NonNull Runnable r) {
                    Thread t = new Thread(r);
                    // Numbers start at 0, giving Widget-Thread 0, Widget-Thread 1 and so on, which
                    // tells these threads apart in logs and traces.
                    t.setName("Widget-Thread " + threadNumber.getAndIncrement());
                    return t;
                }
            });
        }
    }

    /**
     * Returns the one shared executor; nothing here shuts it down, so a caller that shuts it down
     * stops it for every other user.
     */
    public ScheduledExecutorService getScheduledThreadPool() {
        return scheduledThreadPool;
    }
}
