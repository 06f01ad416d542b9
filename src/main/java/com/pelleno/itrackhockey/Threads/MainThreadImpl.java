/*
 * Lazily creates one process-wide instance whose Handler is bound to the main looper, so post()
 * queues each runnable to run later on the UI thread, from whichever thread calls it.
 */
package com.pelleno.itrackhockey.Threads;

import android.os.Handler;
import android.os.Looper;

import com.pelleno.itrackhockey.domain.executor.MainThread;

/**
 * Posts runnables to the main (UI) thread.
 */
public class MainThreadImpl implements MainThread {

    private static MainThread sMainThread;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private MainThreadImpl() {
    }

    public static synchronized MainThread getInstance() {
        if (sMainThread == null) {
            sMainThread = new MainThreadImpl();
        }
        return sMainThread;
    }

    @Override
    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }
}
