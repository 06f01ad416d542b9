package com.pelleno.itrackhockey.domain.executor;

/**
 * This class makes sure that runnable actions are posted to and run on the main UI thread.
 * Implementing classes will take in a {@link Runnable} that will get executed on the main thread at some time in the future.
 */
public interface MainThread {

    /**
     * This method will make a runnable to be run on the main thread. The runnable provided is guaranteed
     * to run on the main thread and this method should not throw any exceptions.
     *
     * @param runnable The runnable to run on the UI thread.
     */
    void post(final Runnable runnable);
}
