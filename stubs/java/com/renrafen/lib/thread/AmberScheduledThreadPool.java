package com.renrafen.lib.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Stand-in for the base library's process-wide scheduled thread pool.
 */
public class AmberScheduledThreadPool {

    private static AmberScheduledThreadPool sInstance;

    private final ScheduledExecutorService mPool = Executors.newScheduledThreadPool(3);

    public static synchronized AmberScheduledThreadPool getInstance() {
        if (sInstance == null) {
            sInstance = new AmberScheduledThreadPool();
        }
        return sInstance;
    }

    public ScheduledExecutorService getScheduledThreadPool() {
        return mPool;
    }
}
