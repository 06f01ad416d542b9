/*
 * Changes the account password through a SOAP call: run encrypts the old and new passwords into
 * the shared user object, sends the changeUserPassword2 request, then inspects the raw response
 * text. A success marker gives one success callback; every other outcome first sends a mobile
 * error log through a second SOAP call on the same thread, then posts a failure callback with an
 * error number built by appendErrorNumber. Results reach the caller only through mainThread.post.
 */
package com.pelleno.itrackhockey.domain.interactors.impl;

import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.Webservice.SOAPWebServiceCalls;
import com.pelleno.itrackhockey.domain.executor.Executor;
import com.pelleno.itrackhockey.domain.executor.MainThread;
import com.pelleno.itrackhockey.domain.interactors.AccountActivityInteractor;
import com.pelleno.itrackhockey.domain.interactors.base.AbstractInteractor;
import com.pelleno.itrackhockey.domain.model.PasswordEncoding;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

public class ChangePasswordInteractorImpl extends AbstractInteractor implements AccountActivityInteractor {


    private final AccountActivityInteractor.ChangePasswordCallback callback;
    /**
     * Changed by run: its password fields are overwritten with encrypted values, so anyone holding
     * the same object sees them afterwards.
     */
    private final SOAPWebServicesUser user;
    private final String oldPassword;
    private final String password;
    private final SOAPWebServiceCalls soapWebServiceCalls;
    /**
     * Used as the SOAP method name and as the method label in error logs.
     */
    private static final String CHANGE_USER_PASSWORD_METHOD = "changeUserPassword2";
    private static final String MOBILE_ERROR_LOGS = "mobileErrorLog";

    /**
     * All inputs are only stored here; nothing is sent until execute hands this object to the
     * executor.
     */
    public ChangePasswordInteractorImpl(Executor threadExecutor,
                                        MainThread mainThread,
                                        AccountActivityInteractor.ChangePasswordCallback callback,
                                        SOAPWebServicesUser user,
                                        String oldPassword,
                                        String password,
                                        SOAPWebServiceCalls soapWebServiceCalls) {
        super(threadExecutor, mainThread);

        this.password = password;
        this.oldPassword = oldPassword;
        this.callback = callback;
        this.soapWebServiceCalls = soapWebServiceCalls;
        this.user = user;
    }

    /**
     * Builds log text that depends on type, then sends it with a separate mobileErrorLog SOAP call
     * whose result is ignored. This runs synchronously, so run posts its failure callback only
     * after the log call returns. A type not matched by the switch leaves the text empty, and it
     * is still sent.
     */
    private void sendErrorLogWithRequest(String method, String errorMessage, SoapObject soapObject, String result, Constants.MobileErrorType type) {
        // Locale.ENGLISH keeps the date text independent of the device locale.
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Timestamp timestamp = new Timestamp(System.currentTimeMillis());
        time.format(timestamp);
        String errorLog = "";
        switch (type) {
            case SERVER_ERROR:
                //if after parsed, it has error
                errorLog = "Date:" + time.format(timestamp) + "\nERROR: " + errorMessage + " - METHOD: " + method + " - REQUEST SENT: " + describeRequest(soapObject);
                break;
            case SERVER_EXCEPTION_ERROR:
                //if is not changeUserPassword2Result
                errorLog = "Date:" + time.format(timestamp) + "\nERROR FROM SERVER: " + result + " - REQUEST SENT: " + describeRequest(soapObject);
                break;
            case PARSE_ERROR:
                errorLog = "Date:" + time.format(timestamp) + "\nPARSED ERROR : " + errorMessage + " - RESPONSE RECEIVED: " + result;
                break;
            case OTHER_ERROR:
                //any other error
                errorLog = "Date:" + time.format(timestamp) + "\nERROR: " + errorMessage + " - METHOD: " + method;
                break;
        }
        SoapObject soapReq = soapWebServiceCalls.mobileErrorLog(user, errorLog);
        soapWebServiceCalls.soapCall(soapReq, MOBILE_ERROR_LOGS);
    }

    /**
     * Only the request's element name goes into the log, not its property values; a null request
     * gives an empty string.
     */
    private static String describeRequest(SoapObject soapObject) {
        return soapObject == null ? "" : soapObject.getName();
    }

    @Override
    public void run() {
        // encrypt the old and the new password
        String oldEncryptedPassword = PasswordEncoding.encryptPassword(oldPassword);
        String newEncryptedPassword = PasswordEncoding.encryptPassword(password);

        // Both must be set before changeUserPassword(user) is called, since the user is its only
        // input.
        user.setPassword(newEncryptedPassword);
        user.setOldPassword(oldEncryptedPassword);

        // get the soap params for the request
        SoapObject soapReq = soapWebServiceCalls.changeUserPassword(user);

        // send the request
        String result = soapWebServiceCalls.soapCall(soapReq,CHANGE_USER_PASSWORD_METHOD);

        // The result tag decides between parsing a code and treating the reply as unexpected; both
        // parsers below need a closing brace in the response.
        if (result.contains("changeUserPassword2Result")) {
            String resultCodeString = parsedError(result);
            String resultString = parsedError(result, "changeUserPassword2Result=");
            // Success is found by searching the whole response for "0~OK" before any code
            // comparison, so it takes priority over the numbered branches.
            if (result.contains("0~OK")) {
                // Password correctly changed
                mainThread.post(() -> callback.changePasswordSuccessful(Constants.ChangePasswordMessages.CHANGE_PASSWORD_OK));
            } else if (resultCodeString.equalsIgnoreCase("3")) {
                // We send a mobile error log
                sendErrorLogWithRequest(CHANGE_USER_PASSWORD_METHOD, resultString, soapReq, result, Constants.MobileErrorType.SERVER_ERROR);
                // Each known code follows the same steps; appendErrorNumber turns "3" into "8/3"
                // for the failure message.
                mainThread.post(() -> callback.changePasswordFailure(Constants.ChangePasswordMessages.CHANGE_PASSWORD_ERROR, appendErrorNumber("3")));
            } else if (resultCodeString.equalsIgnoreCase("2")) {
                // We send a mobile error log
                sendErrorLogWithRequest(CHANGE_USER_PASSWORD_METHOD, resultString, soapReq, result, Constants.MobileErrorType.SERVER_ERROR);
                mainThread.post(() -> callback.changePasswordFailure(Constants.ChangePasswordMessages.CHANGE_PASSWORD_ERROR, appendErrorNumber("2")));
            } else if (resultCodeString.equalsIgnoreCase("999")) {
                // We send a mobile error log
                sendErrorLogWithRequest(CHANGE_USER_PASSWORD_METHOD, resultString, soapReq, result, Constants.MobileErrorType.SERVER_ERROR);
                mainThread.post(() -> callback.changePasswordFailure(Constants.ChangePasswordMessages.CHANGE_PASSWORD_ERROR, appendErrorNumber("999")));
            } else if (resultCodeString.equalsIgnoreCase("1")) {
                // We send a mobile error log
                sendErrorLogWithRequest(CHANGE_USER_PASSWORD_METHOD, resultString, soapReq, result, Constants.MobileErrorType.SERVER_ERROR);
                mainThread.post(() -> callback.changePasswordFailure(Constants.ChangePasswordMessages.CHANGE_PASSWORD_ERROR, appendErrorNumber("1")));
            } else if (resultCodeString.equalsIgnoreCase("9999")) {
                // We send a mobile error log
                sendErrorLogWithRequest(CHANGE_USER_PASSWORD_METHOD, resultString, soapReq, result, Constants.MobileErrorType.SERVER_ERROR);
                mainThread.post(() -> callback.changePasswordFailure(Constants.ChangePasswordMessages.CHANGE_PASSWORD_ERROR,
                        appendErrorNumber("9999")));
            } else {
                // unknown result code: send a mobile error log
                sendErrorLogWithRequest(CHANGE_USER_PASSWORD_METHOD, resultString, soapReq, result, Constants.MobileErrorType.SERVER_ERROR);
                // Unrecognized code: the error number is plain "8" with no suffix.
                mainThread.post(() -> callback.changePasswordFailure(Constants.ChangePasswordMessages.CHANGE_PASSWORD_ERROR,appendErrorNumber(null)));

            }
        } else {
            // unexpected server response
            sendErrorLogWithRequest(CHANGE_USER_PASSWORD_METHOD, "", soapReq, result, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
            // No result tag: logged as SERVER_EXCEPTION_ERROR with an empty message, since nothing
            // was parsed, and reported as "8".
            mainThread.post(() -> callback.changePasswordFailure(Constants.ChangePasswordMessages.CHANGE_PASSWORD_ERROR,appendErrorNumber(null)));

        }
    }

    /**
     * Example: "X{changeUserPassword2Result=3~Bad; }" gives inner text
     * "changeUserPassword2Result=3~Bad; ", trimmed and stripped of ";" to
     * "changeUserPassword2Result=3~Bad", split on "~" to "changeUserPassword2Result=3", and with
     * the prefix removed, "3". Without a "}", lastIndexOf returns -1 and substring throws.
     */
    private String parsedError(String result) {
        String[] resultCodeStrings;
        String errorCode;
        errorCode = result.substring(result.indexOf("{") + 1, result.lastIndexOf("}"))
                .trim().replace(";", "");
        resultCodeStrings = errorCode.split("~");
        return resultCodeStrings[0].replace("changeUserPassword2Result=", "");
    }

    /**
     * Same extraction, but it keeps the whole text after removing the given prefix and wraps it in
     * parentheses; the example above yields "(3~Bad)".
     */
    private String parsedError(String result, String method) {
        String resultString;
        resultString = result.substring(result.indexOf("{") + 1, result.lastIndexOf("}"))
                .trim().replace(";", "");
        return "(" + resultString.replace(method, "") + ")";
    }

    /**
     * Every error number starts with 8: "999" becomes "8/999", and null gives just "8".
     */
    private String appendErrorNumber(String message){
        if (message != null)
            return 8 + "/" + message;
        else
            return "" + 8;

    }
}
