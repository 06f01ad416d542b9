package com.pelleno.itrackhockey.domain.interactors;

import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.domain.interactors.base.Interactor;

/**
 * Configured through two setters, one for a user holder and one for an error message string. It
 * declares no callback, so a caller gets no result back through this interface.
 */
public interface ErrorLogInteractor extends Interactor {
    void setUser(SOAPWebServicesUser soapWebServicesUser);
    void setErrorMessage(String message);

}
