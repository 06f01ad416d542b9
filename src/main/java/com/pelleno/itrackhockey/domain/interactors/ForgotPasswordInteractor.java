/*
 * Adds no setters to Interactor and declares six callback interfaces of the same shape. Each has a
 * success method that takes a ForgotMessages value and a failure method that takes that value plus
 * an error string. The interfaces differ only in their method names, which carry a screen suffix.
 * Because the names differ, a class that implements several of them gets a separate method for
 * each one rather than a single shared method.
 */
package com.pelleno.itrackhockey.domain.interactors;

import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.domain.interactors.base.Interactor;

public interface ForgotPasswordInteractor extends Interactor{
    /**
     * This is the only callback whose method names carry no screen suffix.
     */
    interface ForgotPasswordCallback {

        void onUserForgotPasswordSuccess(Constants.ForgotMessages message);
        void onUserForgotPasswordFailure(Constants.ForgotMessages message, String errorMessage);

    }
    /**
     * From here on, the callbacks repeat the success and failure pair above under different method
     * names.
     */
    interface MainActivityCallBack{
        void onForgotPasswordMainSuccess(Constants.ForgotMessages message);
        void onForgotPasswordMainFailure(Constants.ForgotMessages message, String errorMessage);
    }

    interface CorsiActivityCallBack{
        void onForgotPasswordCorsiSuccess(Constants.ForgotMessages message);
        void onForgotPasswordCorsiFailure(Constants.ForgotMessages message, String errorMessage);
    }

    interface TeamActivityCallBack{
        void onForgotPasswordTeamSuccess(Constants.ForgotMessages message);
        void onForgotPasswordTeamFailure(Constants.ForgotMessages message, String errorMessage);
    }

    interface AccountActivityCallback{
        void onForgotPasswordAccountSuccess(Constants.ForgotMessages message);
        void onForgotPasswordAccountFailure(Constants.ForgotMessages message, String errorMessage);
    }

    interface GameActivityCallBack{
        void onForgotPasswordGameSuccess(Constants.ForgotMessages message);
        void onForgotPasswordGameFailure(Constants.ForgotMessages message, String errorMessage);
    }
}
