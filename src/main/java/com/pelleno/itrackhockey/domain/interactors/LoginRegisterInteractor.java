/*
 * Adds no setters to Interactor and declares two callbacks. A successful login hands back a user
 * ID string, and a successful registration hands back a RegisterMessages value. Each failure pairs
 * an enum value with extra error text.
 */
package com.pelleno.itrackhockey.domain.interactors;

import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.domain.interactors.base.Interactor;

public interface LoginRegisterInteractor extends Interactor{

    interface LoginCallback {
        void onUserLoginSuccess(String userID);
        void onUserLoginFailure(Constants.LoginErrorMessages errorMessage, String additionalErrorMessage);
    }

    interface RegisterCallback {
        void onUserRegisterSuccess(Constants.RegisterMessages message);
        void onUserRegisterFailure(Constants.RegisterMessages message, String errorMessage);
    }
}
