/*
 * Sends a log error text to the server for the given SOAP user; this contract declares no view
 * callback.
 */
package com.pelleno.itrackhockey.Presentation.presenters;

import com.pelleno.itrackhockey.Presentation.presenters.base.BasePresenter;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;

public interface ErrorLogPresenter extends BasePresenter {
    void sendErrorToServer(SOAPWebServicesUser soapUser, String logError);
}
