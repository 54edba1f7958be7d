/*
 * Runs submitted work on at most six daemon threads, named background-1, background-2 and so on.
 * Core and maximum sizes are equal and the queue is unbounded, so extra work waits in the queue
 * rather than adding threads or being rejected.
 */
package de.pellatec.epoche.israel.utils.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's shared pool for work off the main thread.
 */
@Singleton
public class BackgroundExecutor implements Executor {
    private static final int THREADS = 6;

    private final ThreadPoolExecutor _pool;

    @Inject
    public BackgroundExecutor() {
        final AtomicInteger count = new AtomicInteger();
        _pool = new ThreadPoolExecutor(THREADS, THREADS, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, "background-" + count.incrementAndGet());
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        // Lets even core threads end after 30 idle seconds, so an idle app holds no threads; new
        // ones are made on demand and keep taking higher numbers from the counter.
        _pool.allowCoreThreadTimeOut(true);
    }

    @Override
    public void execute(Runnable command) {
        _pool.execute(command);
    }
}
