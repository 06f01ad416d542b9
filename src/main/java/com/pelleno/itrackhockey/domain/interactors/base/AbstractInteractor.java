package com.pelleno.itrackhockey.domain.interactors.base;

import com.pelleno.itrackhockey.domain.executor.Executor;
import com.pelleno.itrackhockey.domain.executor.MainThread;

public abstract class AbstractInteractor implements Interactor {
    protected Executor executor;
    protected MainThread mainThread;

    /**
     * Volatile because these flags are written on the caller's thread and read on the executor's
     * thread.
     */
    protected volatile boolean running;

    protected volatile boolean cancelled;

    /**
     * Creates a new interactor executor.
     *
     * @param executor   The executor on which this interactor should run.
     * @param mainThread The thread used to post result of this interactor.
     */
    public AbstractInteractor(Executor executor, MainThread mainThread) {
        this.executor = executor;
        this.mainThread = mainThread;
    }

    /**
     * Only sets flags. The work already handed to the executor is not withdrawn here.
     */
    public void cancel() {
        this.cancelled = true;
        this.running = false;
    }

    @Override
    public void execute() {
        // Set before handing off, so isRunning is true as soon as execute returns.
        this.running = true;
        executor.execute(this);
    }


    /**
     * Clears cancelled too, so the same interactor can be executed again.
     */
    public void onFinished() {
        this.running = false;
        this.cancelled = false;
    }

    public boolean isRunning() {
        return running;
    }

    public abstract void run();

}
