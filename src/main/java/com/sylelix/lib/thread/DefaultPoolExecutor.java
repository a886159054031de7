/*
 * A lazily created, process-wide ThreadPoolExecutor. getInstance builds it on the first call using
 * double-checked locking. The constructor sets the core and maximum sizes equal, names each
 * thread, and lets core threads time out, so an idle pool holds no threads.
 */
package com.sylelix.lib.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The shared pool for background work. It has one thread per CPU plus one, and an unbounded queue,
 * so a task is never rejected. Idle threads end after 30 s.
 */
public class DefaultPoolExecutor extends ThreadPoolExecutor {

    private static final int THREAD_COUNT = Runtime.getRuntime().availableProcessors() + 1;
    private static final long KEEP_ALIVE_SECONDS = 30L;

    /**
     * Volatile, so the unlocked read in getInstance sees a fully constructed pool.
     */
    private static volatile DefaultPoolExecutor instance;

    public static DefaultPoolExecutor getInstance() {
        if (instance == null) {
            synchronized (DefaultPoolExecutor.class) {
                if (instance == null) {
                    instance = new DefaultPoolExecutor();
                }
            }
        }
        return instance;
    }

    private DefaultPoolExecutor() {
        // The core and maximum sizes are equal, so with the unbounded LinkedBlockingQueue extra
        // tasks wait in the queue rather than adding threads; for example, 4 CPUs gives 5 threads.
        super(THREAD_COUNT, THREAD_COUNT, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    private final AtomicInteger count = new AtomicInteger();

                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r);
                        // The counter starts at 0, so threads are named default_pool_1,
                        // default_pool_2 and so on; threads created again after a timeout keep
                        // counting up.
                        thread.setName("default_pool_" + count.incrementAndGet());
                        return thread;
                    }
                });
        // Without this, core threads would never end, and the 30 s keep-alive would have no effect
        // because the pool has no non-core threads.
        allowCoreThreadTimeOut(true);
    }
}
