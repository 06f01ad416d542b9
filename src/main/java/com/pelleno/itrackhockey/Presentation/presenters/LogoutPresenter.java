/*
 * Declares how screens request a token update at logout through a caller-supplied
 * SOAPWebServiceCalls, and the callbacks two screens receive. Both methods have identical
 * parameters, including a Constants.LoginWebCalls value, and differ only in name.
 */
package com.pelleno.itrackhockey.Presentation.presenters;

import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Presentation.presenters.base.BasePresenter;
import com.pelleno.itrackhockey.Presentation.ui.BaseView;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.Webservice.SOAPWebServiceCalls;

public interface LogoutPresenter extends BasePresenter {
    void updateTokensOnLogout(SOAPWebServicesUser users, SOAPWebServiceCalls webServiceCalls, Constants.LoginWebCalls callFor);

    void updateTokensOnLogoutAccount(SOAPWebServicesUser users, SOAPWebServiceCalls webServiceCalls, Constants.LoginWebCalls callFor);

    interface MainActivityView extends BaseView {

        void onLogoutMainSuccess();

        /**
         * Failure carries a Constants.LogoutErrorMessages value and a message string, while
         * success carries nothing.
         */
        void onLogoutMainFailure(Constants.LogoutErrorMessages errorType, String errorMessage);

    }

    interface AccountActivityView extends BaseView {

        void onLogoutAccountSuccess();

        void onLogoutAccountFailure(Constants.LogoutErrorMessages errorType, String errorMessage);

    }
}
