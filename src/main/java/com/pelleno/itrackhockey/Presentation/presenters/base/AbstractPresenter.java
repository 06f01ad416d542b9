package com.pelleno.itrackhockey.Presentation.presenters.base;

import com.pelleno.itrackhockey.domain.executor.Executor;
import com.pelleno.itrackhockey.domain.executor.MainThread;

/**
 * This is base abstract class for helping presenters initiate {@link Executor} and {@link MainThread} implementations on the background and UI threads respectively.
 * This class should be extended by any presenter intending multi-threaded operation.
 */
public abstract class AbstractPresenter {
    /**
     * The executor and mainThread are passed as given into the interactors that subclasses create.
     */
    protected Executor  executor;
    protected MainThread mainThread;

    /**
     * Neither argument is checked for null. A null shows up only once a subclass starts an
     * interactor.
     */
    public AbstractPresenter(Executor executor, MainThread mainThread) {
        this.executor   = executor;
        this.mainThread = mainThread;
    }
}
