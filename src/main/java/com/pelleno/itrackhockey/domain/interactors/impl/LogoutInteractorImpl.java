/*
 * Reports the app version and then the stored in-app tokens to the SOAP service, and posts a
 * logout success or failure to whichever screen callback the constructor was given. A caller
 * builds the interactor with one of the two constructors, calls setParameters with
 * UPDATE_INAPP_TOKEN, and then run does the work; any other query type makes run do nothing. The
 * token reply is a string that is searched for a result key and a "0~OK" marker, then cut down by
 * the two parsedError helpers to a result code. Every failure path also sends a dated error log
 * through mobileErrorLog before telling the view.
 */
package com.pelleno.itrackhockey.domain.interactors.impl;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Hockey;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.Webservice.SOAPWebServiceCalls;
import com.pelleno.itrackhockey.domain.executor.Executor;
import com.pelleno.itrackhockey.domain.executor.MainThread;
import com.pelleno.itrackhockey.domain.interactors.LogoutInteractor;
import com.pelleno.itrackhockey.domain.interactors.base.AbstractInteractor;
import com.pelleno.itrackhockey.domain.model.CommonUtili;
import com.pelleno.itrackhockey.domain.model.TokenStorage;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

public class LogoutInteractorImpl  extends AbstractInteractor implements LogoutInteractor {

    private final SOAPWebServiceCalls soapWebServiceCalls;
    /**
     * Each constructor sets exactly one of these two view fields and leaves the other null; every
     * callback goes to mainActivityView when it is non-null, otherwise to accountActivityView.
     */
    private LogoutInteractor.MainActivityView mainActivityView=null;
    private LogoutInteractor.AccountActivityView accountActivityView=null;
    private Constants.LoginWebCalls queryType;
    private final SOAPWebServicesUser user;
    /**
     * SOAP method names passed to soapCall; the first must match the "updateInAppTokens2Result"
     * key searched for in the reply.
     */
    private static final String UPDATE_IN_APP_TOKENS_METHOD = "updateInAppTokens2",UPDATE_APP_VERSIONS="updateUserAppVersion",MOBILE_ERROR_LOGS="mobileErrorLog";

    public LogoutInteractorImpl(Executor threadExecutor, MainThread mainThread,
                             LogoutInteractor.MainActivityView mainActivityView, SOAPWebServiceCalls soapWebServiceCalls , SOAPWebServicesUser user) {
        super(threadExecutor, mainThread);
        this.soapWebServiceCalls = soapWebServiceCalls;
        this.mainActivityView = mainActivityView;
        this.user =user;
    }

    /**
     * Keeps the text between the first "{" and the last "}", trims it, drops every ";" and removes
     * resultString, so "X{updateInAppTokens2Result=1~Bad; }" becomes "(1~Bad)". A reply with no
     * "}" makes substring throw StringIndexOutOfBoundsException.
     */
    private String parsedError(String errorMessage, String resultString){
        errorMessage = errorMessage.substring(errorMessage.indexOf("{") + 1, errorMessage.lastIndexOf("}"));
        errorMessage = errorMessage.trim();
        errorMessage = errorMessage.replace(";","");
        errorMessage = errorMessage.replace(resultString,"");
        return "(" + errorMessage + ")";
    }

    /**
     * Same bracket cut as above, then keeps only the part before the first "~" with the result key
     * removed, so "X{updateInAppTokens2Result=1~Bad; }" yields "1"; this is the code
     * updateInAppToken compares against.
     */
    private String parsedError(String errorMessage){
        errorMessage = errorMessage.substring(errorMessage.indexOf("{") + 1, errorMessage.lastIndexOf("}"));
        errorMessage = errorMessage.trim();
        errorMessage = errorMessage.replace(";","");
        String[] errorNumber = errorMessage.split("~");
        errorNumber[0] = errorNumber[0].replace("updateInAppTokens2Result=","");
        return errorNumber[0];
    }

    @Override
    public void setParameters(Constants.LoginWebCalls queryType) {
        // Must be called before run; the value stays in the field for later runs.
        this.queryType=queryType;
    }

    @Override
    public void run() {
        // The version report goes first and its reply is not checked, so a failed version update
        // does not stop the token update.
        if (queryType == Constants.LoginWebCalls.UPDATE_INAPP_TOKEN) {
            sendVersionUpdates();
            updateInAppToken();
        }
    }

    /**
     * Builds one log line whose fields depend on errorType and sends it on the calling thread;
     * enum values outside the four cases leave the message empty, but it is still sent.
     */
    private void sendErrorLogWithRequest(final String method, final String resultString, final SoapObject request, final String response, Constants.MobileErrorType errorType) {

        // Locale.ENGLISH keeps the "yyyy-MM-dd HH:mm:ss" stamp in the same digits and layout
        // whatever the device locale is.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Timestamp(System.currentTimeMillis()));
        String errDuringUpload="";
        SoapObject method65;
        switch (errorType){
            case SERVER_ERROR:
                errDuringUpload="Date:" + date + "\nERROR: " + resultString + " - METHOD: "+ method +" - PARAMETER SENT: " + request ;
                break;
            case SERVER_EXCEPTION_ERROR:
                errDuringUpload="Date:" + date + "\nERROR FROM SERVER: " + response + " - PARAMETER SENT: " + request;
                break;
            case PARSE_ERROR:
                errDuringUpload="Date:" + date + "\nPARSED ERROR : "+resultString+" - RESPONSE RECEIVED: " + response;
                break;
            case OTHER_ERROR:
                errDuringUpload="Date:" + date + "\nERROR: " + resultString + " - METHOD: "+ method ;
                break;
            default:
                break;
        }

        // The log call's reply is ignored, so a failed log upload changes nothing in the flow.
        method65 = soapWebServiceCalls.mobileErrorLog(user, errDuringUpload);
        soapWebServiceCalls.soapCall(method65, MOBILE_ERROR_LOGS);
    }

    private void sendVersionUpdates() {
       String[] app_version = CommonUtili.checkForVersionUpdate();
       // A null from checkForVersionUpdate means no version call is made at all.
       if(app_version != null) {
           SoapObject method21 = soapWebServiceCalls.updateUserAppVersion(user, app_version);
           soapWebServiceCalls.soapCall(method21, UPDATE_APP_VERSIONS);
       }
    }

    private void updateInAppToken() {
        String[] aResult;
        // Any exception while reading the token store is sent to Crashlytics and then handled like
        // a missing token set.
        try {
            TokenStorage tokenStorage = new TokenStorage(Hockey.getContext());
            aResult = tokenStorage.getAllTokens();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            aResult = null;
        }

        if (aResult != null) {
            final SoapObject method73b = soapWebServiceCalls.updateInAppTokens(user, aResult);
            String responseString = soapWebServiceCalls.soapCall(method73b,UPDATE_IN_APP_TOKENS_METHOD);
            // The result key tells a normal service reply apart from a server exception text; the
            // else branch handles the latter.
            if(responseString.contains("updateInAppTokens2Result")) {
                final String errorString = responseString;
                final String errorMessage = parsedError(responseString);
                final String errorMessageAll = parsedError(responseString, "updateInAppTokens2Result=");
                // Success is tested on the whole reply before the code is compared, so a reply
                // containing "0~OK" never reaches the numbered branches.
                if(errorString.contains("0~OK")) {
                    //Success
                    if(mainActivityView!=null)
                        mainThread.post(() -> mainActivityView.onLogoutMainSuccess());
                    else
                        mainThread.post(() -> accountActivityView.onLogoutAccountSuccess());
                } else if(errorMessage.equalsIgnoreCase("1")) {
                    // Codes 1, 2, 3 and 9999 each log the bracketed message as SERVER_ERROR with
                    // the request and then report "6/<code>", for example "6/2" for code 2.
                    sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD, errorMessageAll, method73b, errorString, Constants.MobileErrorType.SERVER_ERROR);
                    if(mainActivityView!=null)
                        mainThread.post(() -> mainActivityView.onLogoutMainFailure(Constants.LogoutErrorMessages.LOGOUT_ERROR_MESSAGES, appendErrorNumber("1")));
                    else
                        mainThread.post(() -> accountActivityView.onLogoutAccountFailure(Constants.LogoutErrorMessages.LOGOUT_ERROR_MESSAGES, appendErrorNumber("1")));
                } else if(errorMessage.equalsIgnoreCase("2")) {
                    sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD, errorMessageAll, method73b, errorString, Constants.MobileErrorType.SERVER_ERROR);
                    if(mainActivityView!=null)
                        mainThread.post(() -> mainActivityView.onLogoutMainFailure(Constants.LogoutErrorMessages.LOGOUT_ERROR_MESSAGES, appendErrorNumber("2")));
                    else
                        mainThread.post(() -> accountActivityView.onLogoutAccountFailure(Constants.LogoutErrorMessages.LOGOUT_ERROR_MESSAGES, appendErrorNumber("2")));
                } else if(errorMessage.equalsIgnoreCase("3")) {
                    sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD, errorMessageAll, method73b, errorString, Constants.MobileErrorType.SERVER_ERROR);
                    if(mainActivityView!=null)
                        mainThread.post(() -> mainActivityView.onLogoutMainFailure(Constants.LogoutErrorMessages.LOGOUT_ERROR_MESSAGES, appendErrorNumber("3")));
                    else
                        mainThread.post(() -> accountActivityView.onLogoutAccountFailure(Constants.LogoutErrorMessages.LOGOUT_ERROR_MESSAGES, appendErrorNumber("3")));
                } else if(errorMessage.equalsIgnoreCase("9999")) {
                    sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD, errorMessageAll, method73b, errorString, Constants.MobileErrorType.SERVER_ERROR);
                    if(mainActivityView!=null)
                        mainThread.post(() -> mainActivityView.onLogoutMainFailure(Constants.LogoutErrorMessages.LOGOUT_ERROR_MESSAGES, appendErrorNumber("9999")));
                    else
                        mainThread.post(() -> accountActivityView.onLogoutAccountFailure(Constants.LogoutErrorMessages.LOGOUT_ERROR_MESSAGES, appendErrorNumber("9999")));
                } else {
                    // ERROR CODES UNMATCHED
                    sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD, errorMessageAll, method73b, errorString, Constants.MobileErrorType.SERVER_ERROR);
                    // An unknown code is still logged, but the view gets only "6", since null adds
                    // no suffix.
                    if(mainActivityView!=null)
                        mainThread.post(() -> mainActivityView.onLogoutMainFailure(Constants.LogoutErrorMessages.LOGOUT_ERROR_MESSAGES, appendErrorNumber(null)));
                    else
                        mainThread.post(() -> accountActivityView.onLogoutAccountFailure(Constants.LogoutErrorMessages.LOGOUT_ERROR_MESSAGES, appendErrorNumber(null)));
                }

            } else {
                //SERVER EXCEPTION
                sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD, "", method73b, responseString, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
                // The raw reply is logged as SERVER_EXCEPTION_ERROR with an empty result string,
                // and the view gets the plain "6".
                if(mainActivityView!=null)
                    mainThread.post(()-> mainActivityView.onLogoutMainFailure(Constants.LogoutErrorMessages.LOGOUT_ERROR_MESSAGES, appendErrorNumber(null)));
                else
                    mainThread.post(()-> accountActivityView.onLogoutAccountFailure(Constants.LogoutErrorMessages.LOGOUT_ERROR_MESSAGES, appendErrorNumber(null)));

            }
        } else {
            //NULL TOKEN
            String errorMsg = "all tokens are null";
            // No request was built on this path, so null is passed; OTHER_ERROR's message does not
            // print the request.
            sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD, errorMsg, null, "", Constants.MobileErrorType.OTHER_ERROR);
            if(mainActivityView!=null)
                mainThread.post(()-> mainActivityView.onLogoutMainFailure(Constants.LogoutErrorMessages.LOGOUT_ERROR_MESSAGES, appendErrorNumber(null)));
            else
                mainThread.post(()-> accountActivityView.onLogoutAccountFailure(Constants.LogoutErrorMessages.LOGOUT_ERROR_MESSAGES, appendErrorNumber(null)));

        }

    }

    /**
     * Gives "6" alone for null or "6/" plus the code, so "9999" gives "6/9999".
     */
    private String appendErrorNumber(String errorNumber) {
        String appendedErrorNumber="6";
        if (errorNumber != null)
            appendedErrorNumber = appendedErrorNumber+"/"+errorNumber;
        return appendedErrorNumber;
    }


    /**
     * Counterpart of the first constructor for the account screen; mainActivityView stays null, so
     * all callbacks go to accountActivityView.
     */
    public LogoutInteractorImpl(Executor threadExecutor, MainThread mainThread,
                                LogoutInteractor.AccountActivityView accountActivityView, SOAPWebServiceCalls soapWebServiceCalls , SOAPWebServicesUser user) {
        super(threadExecutor, mainThread);
        this.soapWebServiceCalls = soapWebServiceCalls;
        this.accountActivityView = accountActivityView;
        this.user =user;
    }
}
