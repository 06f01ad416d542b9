/*
 * Registers a user through the SOAP web service and reports the outcome to a RegisterCallback on
 * the main thread. run replaces the user's password with the value from
 * PasswordEncoding.encryptPassword, sends verifyUser2, and reads the reply. It then chooses a
 * success or failure callback from the status text or numeric code the reply holds. Every outcome
 * except "5~UserInsertedEmailSent" first sends a mobileErrorLog call describing the request and
 * reply. The two parsedError overloads pull the numeric code and the readable message out of the
 * ksoap2 reply string.
 */
package com.pelleno.itrackhockey.domain.interactors.impl;

import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.Webservice.SOAPWebServiceCalls;
import com.pelleno.itrackhockey.domain.executor.Executor;
import com.pelleno.itrackhockey.domain.executor.MainThread;
import com.pelleno.itrackhockey.domain.interactors.LoginRegisterInteractor;
import com.pelleno.itrackhockey.domain.interactors.base.AbstractInteractor;
import com.pelleno.itrackhockey.domain.model.PasswordEncoding;

import java.text.SimpleDateFormat;

import org.ksoap2.serialization.SoapObject;

public class RegisterInteractorImpl extends AbstractInteractor implements LoginRegisterInteractor {

    /**
     * Serves as the SOAP method name and as the prefix of the "verifyUser2Result" marker searched
     * for in the reply.
     */
    private static final String VERIFY_USER_METHOD = "verifyUser2";
    private static final String MOBILE_ERROR_LOGS = "mobileErrorLog";
    private final RegisterCallback callback;
    private final SOAPWebServiceCalls soapWebServiceCalls;
    private final String password;
    private final SOAPWebServicesUser user;

    public RegisterInteractorImpl(Executor executor,
                                  MainThread mainThread,
                                  RegisterCallback callback, SOAPWebServicesUser user, String password, SOAPWebServiceCalls soapWebServiceCalls) {
        super(executor, mainThread);
        this.callback = callback;
        this.password = password;
        this.user = user;
        this.soapWebServiceCalls = soapWebServiceCalls;
    }

    /**
     * Returns the status code before the first '~'. For example,
     * "verifyUser2Response{verifyUser2Result=5~UserInsertedEmailSent; }" is cut between the first
     * '{' and the last '}', then trimmed and stripped of ';'. That gives
     * "verifyUser2Result=5~UserInsertedEmailSent", which splits to "verifyUser2Result=5" and
     * yields "5". The reply must contain both braces; otherwise substring(0, -1) throws
     * StringIndexOutOfBoundsException.
     */
    private String parsedError(String response){
        String value = response.substring(response.indexOf("{")+1, response.lastIndexOf("}")).trim();
        value = value.replace(";","");
        String [] valueSplitted = value.split("~");
        return valueSplitted[0].replace(VERIFY_USER_METHOD+"Result=", "");
    }

    /**
     * Uses the same brace extraction but keeps the whole status, removes methodName and wraps the
     * result in parentheses. For the example above with "verifyUser2Result=" it gives
     * "(5~UserInsertedEmailSent)".
     */
    private String parsedError(String response, String methodName){
        String value = response.substring(response.indexOf("{")+1, response.lastIndexOf("}")).trim();
        value = value.replace(";","");
        return "("+value.replace(methodName,"")+")";
    }

    /**
     * Builds the log text from the fields that match the error type. For example, SERVER_ERROR
     * includes the request object and PARSE_ERROR includes the raw response. A type without a case
     * leaves the text empty, and it is still sent.
     */
    private void sendErrorLogWithRequest(String screenName, String message, SoapObject param, String response, Constants.MobileErrorType type) {
        String errorDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ENGLISH).format(new java.sql.Timestamp(System.currentTimeMillis()));
        String argumentString = "";
        switch (type) {
            case SERVER_ERROR:
                argumentString = "Date:" + errorDate + "\n" + "ERROR: " + message + " - METHOD: " + screenName + " - PARAMETER SENT: " + param;
                break;
            case OTHER_ERROR:
                argumentString = "Date:" + errorDate + "\n" + "ERROR: " + message + " - METHOD: " + screenName;
                break;
            case PARSE_ERROR:
                argumentString = "Date:" + errorDate + "\n" + "PARSED ERROR : " + message + " - RESPONSE RECEIVED: " + response;
                break;
            case SERVER_EXCEPTION_ERROR:
                argumentString = "Date:" + errorDate + "\n" + "ERROR FROM SERVER: " + response + " - PARAMETER SENT: " + param;
                break;
        }
        // Runs synchronously on the interactor's thread, so the log call finishes before run posts
        // the matching callback.
        soapWebServiceCalls.soapCall(soapWebServiceCalls.mobileErrorLog(user, argumentString), MOBILE_ERROR_LOGS);
    }

    /**
     * Sets the encoded password on the shared user object before building the request, because
     * verifyUser reads it from the user.
     */
    @Override
    public void run() {
        String hashPassword = PasswordEncoding.encryptPassword(password);
        user.setPassword(hashPassword);
        SoapObject request = soapWebServiceCalls.verifyUser(user);
        String response = soapWebServiceCalls.soapCall(request, VERIFY_USER_METHOD);
        // A reply without the result marker, such as an error or exception string from soapCall,
        // goes to the final else and is logged as SERVER_EXCEPTION_ERROR.
        if (response.contains(VERIFY_USER_METHOD + "Result")) {
            String code = parsedError(response);
            String message = parsedError(response, VERIFY_USER_METHOD + "Result=");
            // Named statuses are matched by substring before any numeric code is compared, so
            // their order decides which branch wins.
            if (response.contains("5~UserInsertedEmailSent")) {
                mainThread.post(() -> callback.onUserRegisterSuccess(Constants.RegisterMessages.USER_INSERTED_EMAIL_SENT));
            } else if (response.contains("4~UserExistsResentEmail")) {
                // Status 4 is logged as a server error but still reported as a successful
                // registration.
                sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Register", message, request, response, Constants.MobileErrorType.SERVER_ERROR);
                mainThread.post(() -> callback.onUserRegisterSuccess(Constants.RegisterMessages.USER_EXISTS_RESENT_EMAIL));
            } else if (response.contains("7~UserAlreadyExists")) {
                sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Register", message, request, response, Constants.MobileErrorType.SERVER_ERROR);
                mainThread.post(() -> callback.onUserRegisterFailure(Constants.RegisterMessages.USER_ALREADY_EXISTS, appendErrorNumber("7")));
            } else if (response.contains("44~EmailNOTSent")) {
                sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Register", message, request, response, Constants.MobileErrorType.SERVER_ERROR);
                mainThread.post(() -> callback.onUserRegisterFailure(Constants.RegisterMessages.EMAIL_NOT_SENT, appendErrorNumber("44")));
            } else if (response.contains("45~EmailAddressInvalid")) {
                sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Register", message, request, response, Constants.MobileErrorType.SERVER_ERROR);
                mainThread.post(() -> callback.onUserRegisterFailure(Constants.RegisterMessages.EMAIL_ADDRESS_INVALID, appendErrorNumber("45")));
            } else if (code.equalsIgnoreCase("999")) {
                sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Register", message, request, response, Constants.MobileErrorType.SERVER_ERROR);
                mainThread.post(() -> callback.onUserRegisterFailure(Constants.RegisterMessages.REGISTER_FAILURE, appendErrorNumber("999")));
            } else if (code.equalsIgnoreCase("6")) {
                sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Register", message, request, response, Constants.MobileErrorType.SERVER_ERROR);
                mainThread.post(() -> callback.onUserRegisterFailure(Constants.RegisterMessages.REGISTER_FAILURE, appendErrorNumber("6")));
            }else if (code.equalsIgnoreCase("666")) {
                sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Register", message, request, response, Constants.MobileErrorType.SERVER_ERROR);
                mainThread.post(() -> callback.onUserRegisterFailure(Constants.RegisterMessages.REGISTER_FAILURE, appendErrorNumber("666")));
            }else if (code.equalsIgnoreCase("9999")) {
                sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Register", message, request, response, Constants.MobileErrorType.SERVER_ERROR);
                mainThread.post(() -> callback.onUserRegisterFailure(Constants.RegisterMessages.REGISTER_FAILURE, appendErrorNumber("9999")));
            }else {
                sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Register", message, request, response, Constants.MobileErrorType.SERVER_ERROR);
                mainThread.post(() -> callback.onUserRegisterFailure(Constants.RegisterMessages.REGISTER_FAILURE, appendErrorNumber(null)));
            }
        } else {
            sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Register", "", request, response, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
            mainThread.post(() -> callback.onUserRegisterFailure(Constants.RegisterMessages.REGISTER_FAILURE, appendErrorNumber(null)));
        }
    }

    /**
     * Prefixes every error number with "1/", so "7" becomes "1/7" and null becomes just "1".
     */
    private String appendErrorNumber(String errorNo){
        return errorNo != null ? ("1"+"/"+errorNo) : "1";
    }
}
