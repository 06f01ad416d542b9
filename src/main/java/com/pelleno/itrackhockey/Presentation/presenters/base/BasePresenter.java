package com.pelleno.itrackhockey.Presentation.presenters.base;

/**
 * Interface across all presenters.
 * This should be implemental by all business logic handler.
 */
public interface BasePresenter {
    /**
     * These lifecycle hooks are forwarded by the view. An implementation may leave them empty.
     */
    void resume();
    void pause();
    void stop();
    void destroy();
    void onError(String message);
}
