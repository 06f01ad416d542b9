package com.pelleno.itrackhockey.domain.executor;

import com.pelleno.itrackhockey.domain.interactors.base.AbstractInteractor;

/**
 * This interface represents a class that can execute a certain use case in a background thread. Implementing classes of this interface don't need to worry about background or main threads,
 * this generic executor is only responsible for excuting a certain use case in a background thread.
 * Implementing classes of this interface should update the use cases and return results on the Main Thread using the provided {@link MainThread} class.
 */
public interface Executor {

    /**
     * This method will execute a provided {@link AbstractInteractor} in a background thread. Unless specified otherwise, the implementing classes should not run the use-case on the main thread
     * since it will usually involve fetching data which is a blocking operation. The specified use-case will eventually go run successfully and notify the callback on a background thread or
     * might fail and it should notify the callback on the main thread.
     *
     * @param interactor The use-case to execute in a background thread.
     */
    void execute(final AbstractInteractor interactor);
}
