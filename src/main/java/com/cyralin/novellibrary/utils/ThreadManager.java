/*
 * Hands out one lazily created, shared thread pool, sized from the processor count, whose proxy
 * runs Runnables. The proxy can first pull an identical Runnable out of the queue so that a task
 * waits there only once.
 */
package com.cyralin.novellibrary.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理
 */
public class ThreadManager {

    private static ThreadPoolProxy sThreadProxyPool;

    public static synchronized ThreadPoolProxy getThreadProxyPool() {
        if (sThreadProxyPool == null) {
            // At least 2 core threads. For example, 4 processors give a core size of 4, a maximum
            // of 8 and a 5000 ms keep-alive.
            int count = Math.max(2, Runtime.getRuntime().availableProcessors());
            sThreadProxyPool = new ThreadPoolProxy(count, count * 2, 5000);
        }
        return sThreadProxyPool;
    }

    public static class ThreadPoolProxy {
        private final ThreadPoolExecutor mExecutor;

        ThreadPoolProxy(int corePoolSize, int maximumPoolSize, long keepAliveTime) {
            // The queue is unbounded, so once the core threads are busy new tasks wait in it
            // rather than adding threads up to the maximum.
            mExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime,
                    TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        }

        /**
         * @param removeQueued true: 同一任务还在排队时先移除，不重复执行
         */
        public void execute(Runnable runnable, boolean removeQueued) {
            if (runnable == null) {
                return;
            }
            if (removeQueued) {
                // Removes only this exact Runnable object, and only while it is still waiting; a
                // copy already running is not touched. The task is then queued again at the end.
                mExecutor.remove(runnable);
            }
            mExecutor.execute(runnable);
        }
    }
}
