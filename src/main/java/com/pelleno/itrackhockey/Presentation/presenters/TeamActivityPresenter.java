/*
 * Declares the team screen's password-recovery request and its two outcome callbacks.
 */
package com.pelleno.itrackhockey.Presentation.presenters;

import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.Webservice.SOAPWebServiceCalls;

/**
 * Neither this interface nor its nested view extends the base interfaces used by the other
 * presenters. Its forgotPassword signature matches that of LoginRegisterPresenter and
 * MainActivityPresenter.
 */
public interface TeamActivityPresenter {
    void forgotPassword(SOAPWebServicesUser users, SOAPWebServiceCalls webServiceCalls);

    interface TeamActivityView {
        void onForgotPasswordTeamSuccess(Constants.ForgotMessages message);

        void onForgotPasswordTeamFailure(Constants.ForgotMessages errorType, String errorMessage);
    }
}
