/*
 * Declares the account screen's contract: the presenter takes a change-password or forgot-password
 * request for a SOAPWebServicesUser and carries it out through the passed SOAPWebServiceCalls, and
 * View receives one success and one failure callback per request. Each failure callback also
 * carries an error message string, next to the message enum value saying which outcome occurred.
 */
package com.pelleno.itrackhockey.Presentation.presenters;

import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Presentation.presenters.base.BasePresenter;
import com.pelleno.itrackhockey.Presentation.ui.BaseView;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.Webservice.SOAPWebServiceCalls;

public interface AccountActivityPresenter extends BasePresenter {
    void changePassword(SOAPWebServicesUser soapUser, String oldPassword, String newPassword, SOAPWebServiceCalls soapWebServiceCalls);

    void forgotPassword(SOAPWebServicesUser soapUser, SOAPWebServiceCalls soapWebServiceCalls);

    interface View extends BaseView {
        void changePasswordSuccessful(Constants.ChangePasswordMessages changePasswordMessages);

        void changePasswordFailure(Constants.ChangePasswordMessages changePasswordMessages, String errorMessage);

        void onForgotPasswordAccountSuccess(Constants.ForgotMessages forgotMessages);

        void onForgotPasswordAccountFailure(Constants.ForgotMessages forgotMessages, String errorMessage);
    }
}
