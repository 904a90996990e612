/*
 * Runs git tasks on a pool that grows without bound, with named threads that log failures through
 * the shared Logger.
 */
package com.microchip.contentmanager.git;

import com.microchip.contentmanager.logging.Logger;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GitExecutor extends ThreadPoolExecutor {

    public GitExecutor() {
        // With zero core threads and a SynchronousQueue, each task goes to an idle thread or
        // starts a new one. Idle threads exit after 60 seconds.
        super(0, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS,
                new SynchronousQueue<>(),
                GitExecutor::createThread);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        // t is non-null for exceptions thrown by tasks run via execute. Tasks from submit keep
        // their exception in the Future.
        if (t != null) {
            Logger.getLogger().warn("After task Exception", "Message : " + t.getMessage());
        }
    }


    public static Thread createThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setName("GitService-" + thread.getId());
        thread.setUncaughtExceptionHandler((t, e) -> Logger.getLogger().error("Global Exception", e));
        return thread;
    }
}
