/*
 * Common contract whose execute call starts any interactor's work.
 */
package com.pelleno.itrackhockey.domain.interactors.base;

public interface Interactor {
    void execute();
}
