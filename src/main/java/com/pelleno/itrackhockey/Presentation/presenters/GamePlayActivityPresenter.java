/*
 * Declares the forgot-password request for the game play screen and its two callbacks; the failure
 * one also carries an error message, like the matching methods in the account and Corsi contracts.
 */
package com.pelleno.itrackhockey.Presentation.presenters;

import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.Webservice.SOAPWebServiceCalls;

public interface GamePlayActivityPresenter {
    void forgotPassword(SOAPWebServicesUser soapUser, SOAPWebServiceCalls soapWebServiceCalls);

    interface GamePlayActivityView {
        void onForgotPasswordGameSuccess(Constants.ForgotMessages forgotMessages);
        void onForgotPasswordGameFailure(Constants.ForgotMessages forgotMessages, String errorMessage);

    }
}
