/*
 * Declares the login, registration and password-recovery requests a screen makes and the callbacks
 * it receives. The caller supplies both the user data and the SOAPWebServiceCalls instance on
 * every call. Because the methods return void, outcomes arrive only through View.
 */
package com.pelleno.itrackhockey.Presentation.presenters;

import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Presentation.presenters.base.BasePresenter;
import com.pelleno.itrackhockey.Presentation.ui.BaseView;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.Webservice.SOAPWebServiceCalls;

public interface LoginRegisterPresenter extends BasePresenter {
    /**
     * loginUser and registerUser take a String type; forgotPassword does not.
     */
    void loginUser(SOAPWebServicesUser users, String type, SOAPWebServiceCalls webServiceCalls);

    void registerUser(SOAPWebServicesUser users, String type, SOAPWebServiceCalls webServiceCalls);

    void forgotPassword(SOAPWebServicesUser users, SOAPWebServiceCalls webServiceCalls);

    interface View extends BaseView {
        /**
         * Login success hands back the user ID as a String. Each failure callback here carries an
         * enum value from Constants plus a free-text message.
         */
        void onUserLoginSuccess(String userID);

        void onUserLoginFailure(Constants.LoginErrorMessages errorType, String errorMessage);

        void onUserRegisterSuccess(Constants.RegisterMessages message);

        void onUserRegisterFailure(Constants.RegisterMessages errorType, String errorMessage);

        void onUserForgotPasswordSuccess(Constants.ForgotMessages message);

        void onUserForgotPasswordFailure(Constants.ForgotMessages errorType, String errorMessage);

    }
}
