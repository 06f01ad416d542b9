/*
 * Configured with a single LoginWebCalls value through setParameters. It reports through one of
 * two view interfaces, one for the main screen and one for the account screen. The failure method
 * in each pairs a LogoutErrorMessages value with an error string.
 */
package com.pelleno.itrackhockey.domain.interactors;

import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.domain.interactors.base.Interactor;

public interface LogoutInteractor extends Interactor{
    void setParameters(Constants.LoginWebCalls webCalls);

    interface MainActivityView {
        void onLogoutMainSuccess();
        void onLogoutMainFailure(Constants.LogoutErrorMessages message, String errorMessage);
    }


    interface AccountActivityView {
        void onLogoutAccountSuccess();
        void onLogoutAccountFailure(Constants.LogoutErrorMessages message, String errorMessage);
    }
}
