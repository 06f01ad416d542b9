/*
 * Runs interactors off the calling thread through one lazily created singleton, whose cached pool
 * starts threads on demand and reuses idle ones. execute() returns at once; the worker then calls
 * run() and onFinished() in that order on the same thread.
 */
package com.pelleno.itrackhockey.domain.executor.impl;

import com.pelleno.itrackhockey.domain.executor.Executor;
import com.pelleno.itrackhockey.domain.interactors.base.AbstractInteractor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each interactor on a worker thread of a shared pool, then marks it finished.
 */
public class ThreadExecutor implements Executor {

    private static volatile ThreadExecutor sThreadExecutor;

    private final ExecutorService mThreadPoolExecutor = Executors.newCachedThreadPool();

    private ThreadExecutor() {
    }

    public static ThreadExecutor getInstance() {
        if (sThreadExecutor == null) {
            // Double-checked locking: the volatile field makes the fully built instance visible to
            // threads that skip the lock.
            synchronized (ThreadExecutor.class) {
                if (sThreadExecutor == null) {
                    sThreadExecutor = new ThreadExecutor();
                }
            }
        }
        return sThreadExecutor;
    }

    @Override
    public void execute(final AbstractInteractor interactor) {
        mThreadPoolExecutor.submit(() -> {
            interactor.run();
            // If run() throws, this line is not reached; submit() keeps the exception in the
            // returned Future.
            interactor.onFinished();
        });
    }
}
