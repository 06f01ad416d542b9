/*
 * Adds no methods to Interactor. It only declares a callback for the result of a password change,
 * where a failure reports both a ChangePasswordMessages value and an error string.
 */
package com.pelleno.itrackhockey.domain.interactors;

import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.domain.interactors.base.Interactor;

public interface AccountActivityInteractor extends Interactor {
    interface ChangePasswordCallback {

        void changePasswordSuccessful(Constants.ChangePasswordMessages message);
        void changePasswordFailure(Constants.ChangePasswordMessages message, String errorMessage);

    }
}
