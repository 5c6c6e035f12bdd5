/*
 * Runs submitted tasks on one shared ThreadPoolExecutor that is built when the class loads.
 */
package com.cyvania.doulb.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPool {

    /**线程等待队列*/
    private static BlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(10);

    /**线程池*/
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 100, 10000, TimeUnit.SECONDS, queue, new ThreadFactory() {

        private final AtomicInteger ai = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            // Threads are named with a counter that starts at 0.
            return new Thread(r, "threadPool thread:" + ai.getAndIncrement());
        }
    });

    /**在线程池中执行任务*/
    public static void execute(Runnable r) {
        // With 5 core threads, a queue of 10 and at most 100 threads, the first 5 tasks start core
        // threads, the next 10 wait in the queue and the next 95 get extra threads. One more task
        // while all 110 are in use is rejected with RejectedExecutionException. Extra threads end
        // after 10000 idle seconds.
        executor.execute(r);
    }
}
