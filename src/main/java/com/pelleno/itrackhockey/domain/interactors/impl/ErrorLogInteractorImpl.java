/*
 * Sends one error-message string to the server's mobileErrorLog operation on behalf of a user.
 * setErrorMessage and setUser must be called before run, which reads both fields. The reply is not
 * checked, and no listener is notified.
 */
package com.pelleno.itrackhockey.domain.interactors.impl;

import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.Webservice.SOAPWebServiceCalls;
import com.pelleno.itrackhockey.domain.executor.Executor;
import com.pelleno.itrackhockey.domain.executor.MainThread;
import com.pelleno.itrackhockey.domain.interactors.ErrorLogInteractor;
import com.pelleno.itrackhockey.domain.interactors.base.AbstractInteractor;

import org.ksoap2.serialization.SoapObject;

public class ErrorLogInteractorImpl extends AbstractInteractor implements ErrorLogInteractor {
    private SOAPWebServicesUser user = null;
    private String error = null;
    private static final String MOBILE_ERROR_LOGS = "mobileErrorLog";

    public ErrorLogInteractorImpl(Executor threadExecutor, MainThread mainThread) {
        super(threadExecutor, mainThread);
    }

    /**
     * A fresh SOAPWebServiceCalls is created on each run, so no helper has to be injected.
     */
    @Override
    public void run() {
        SOAPWebServiceCalls soapWebServiceCalls = new SOAPWebServiceCalls();
        SoapObject soapObject = soapWebServiceCalls.mobileErrorLog(user, error);
        soapWebServiceCalls.soapCall(soapObject, MOBILE_ERROR_LOGS);


    }

    /**
     * Both setters only store their argument for the next run.
     */
    @Override
    public void setErrorMessage(String error) {
        this.error = error;
    }

    @Override
    public void setUser(SOAPWebServicesUser user) {
        this.user = user;

    }
}
