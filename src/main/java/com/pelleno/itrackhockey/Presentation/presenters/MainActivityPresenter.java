/*
 * Declares the main screen's password-recovery request and a store version check, along with the
 * callbacks the main screen implements.
 */
package com.pelleno.itrackhockey.Presentation.presenters;

import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Presentation.presenters.base.BasePresenter;
import com.pelleno.itrackhockey.Presentation.ui.BaseView;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.Webservice.SOAPWebServiceCalls;

import io.reactivex.Observable;

public interface MainActivityPresenter extends BasePresenter {
    void forgotPassword(SOAPWebServicesUser users, SOAPWebServiceCalls webServiceCalls);

    /**
     * Takes no arguments and returns void. The view receives an Observable<Boolean> through
     * getStoreVersion, so it is handed a stream to subscribe to rather than a ready value.
     */
    void getTheVersionFromStore();

    interface MainActivityView extends BaseView {

        void onForgotPasswordMainSuccess(Constants.ForgotMessages message);

        void onForgotPasswordMainFailure(Constants.ForgotMessages errorType, String errorMessage);

        void getStoreVersion(Observable<Boolean> updateFromPlayStore);

        /**
         * Takes a token String and has no matching request method on the presenter side.
         */
        void newDeviceID(String token);
    }
}
